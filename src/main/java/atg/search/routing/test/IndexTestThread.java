/*
 * Runs as a background thread that indexes files from filesystem sources into one logical
 * partition of a search environment, then finishes that partition from an estimate. run looks up
 * the environment and partition, stamps the estimation start, and sends an optional language load.
 * For each "filesystem" source it registers an IndexingListener, loads that folder's encoding
 * file, counts the files and walks the folders recursively, sending one IndexDocument per file.
 * Then it sends the optional refine config and topic load, FAQ normalize and FAQ compact,
 * estimates, may override the partition count, and finishes the partition. A per-folder encoding
 * map kept on a stack and a keep-indexing flag that the listener can clear are shared across these
 * calls; callers set the ids and options before start and read isSuccess and
 * getSaveLogicalPartitionResult afterwards.
 */
package atg.search.routing.test;

import atg.core.io.FileUtils;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.RoutingException;
import atg.search.routing.RoutingIndexService;
import atg.search.routing.RoutingIndexingEvent;
import atg.search.routing.RoutingIndexingEventListener;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.SaveLogicalPartitionResult;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.indexing.DocType;
import atg.search.routing.command.indexing.FAQCompact;
import atg.search.routing.command.indexing.FAQNormalize;
import atg.search.routing.command.indexing.IndexDocument;
import atg.search.routing.command.indexing.LanguageLoad;
import atg.search.routing.command.indexing.Options;
import atg.search.routing.command.indexing.OptionsBase;
import atg.search.routing.command.indexing.RefineConfigLoad;
import atg.search.routing.command.indexing.TopicLoad;
import atg.search.routing.utils.Language;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

public class IndexTestThread extends Thread {

	public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/IndexTestThread.java#2 $$Change: 651448 $";

	private Collection	sources;

	private String mTopicLoadPath;
	
	private RoutingSystemService routingSystemService;
	private RoutingTestService routingTestService;
	private String mIndexDeploymentDir;

	private String	searchEnvId;
	private String	logicalPartitionId;
	private LanguageLoad	languageLoad;

	private OptionsBase.IndexScheme	mIndexScheme;

	private Boolean mStoreSource;

	/**
	 * Starts true; run overwrites it with the finish result's success, or with false when any
	 * exception escapes.
	 */
	private boolean mSuccess=true;

	private boolean mStreamContents;

	/**
	 * Zero leaves the estimated partition count alone; any other value replaces the
	 * recommendation, but only when the estimate recommends a reindex.
	 */
	private int mNumPhysicalPartitions;

	private SaveLogicalPartitionResult mSaveLogicalPartitionResult;
    
    /**
     * Cleared by IndexingListener on a null or fatal response and checked before each folder entry
     * in indexFolder; once cleared, the remaining files are skipped, but run still goes on to the
     * later commands and the estimate.
     */
    private boolean mKeepIndexing = true;

    private String mRefineConfig;
	
	public String getRefineConfig() {
        return mRefineConfig;
    }
    public void setRefineConfig(String pRefineConfig) {
        this.mRefineConfig = pRefineConfig;
    }
    
    /**
     * Only the collaborators and the deployment directory are set here; the environment and
     * partition ids, and the other options, come from setters before start.
     */
    public IndexTestThread(RoutingSystemService rss,
				   RoutingTestService rts,
				   LanguageLoad pLanguageLoad,
				   Collection pSources,
				   String pIndexDeploymentDir) {
		languageLoad=pLanguageLoad;
		sources=pSources;
		routingSystemService=rss;
		routingTestService=rts;
		mIndexDeploymentDir=pIndexDeploymentDir;
		setName("RoutingIndexTestThread");
	}
	
	

	public String getTopicLoadPath() {
		return mTopicLoadPath;
	}
	public void setTopicLoadPath(String pTopicLoadPath) {
		mTopicLoadPath = pTopicLoadPath;
	}
	public boolean isKeepIndexing() {
        return mKeepIndexing;
    }
    public void setKeepIndexing(boolean keepIndexing) {
        this.mKeepIndexing = keepIndexing;
    }
    public boolean isSuccess() {
        return mSuccess;
    }	
	public void setSuccess(boolean success) {
        this.mSuccess = success;
    }	
	public String getSearchEnvId() {
		return searchEnvId;
	}
	public void setSearchEnvId(String searchEnvId) {
		this.searchEnvId = searchEnvId;
	}
	public String getLogicalPartitionId() {
		return logicalPartitionId;
	}
	public void setLogicalPartitionId(String logicalPartitionId) {
		this.logicalPartitionId = logicalPartitionId;
	}
	public LanguageLoad getLanguageLoad() {
		return languageLoad;
	}
	public void setLanguageLoad(LanguageLoad languageLoad) {
		this.languageLoad = languageLoad;
	}
	public Boolean getStoreSource() {
		return mStoreSource;
	}
	public void setStoreSource(Boolean storeSource) {
		this.mStoreSource = storeSource;
	}
	
	/**
	 * Files are HTML unless the name has no dot or contains "txt" at or after its last dot, so
	 * "README" and "notes.txt" become text while "page.html" stays HTML.
	 */
	private void indexDoc(SearchEnvironment searchEnv, LogicalPartition logicalPart, File d, String language, String subKey)
			throws RoutingException
	{
		String	fname=d.getName();
		int	dot=fname.lastIndexOf('.');
		DocType	type=DocType.HTMLDOC;
		if (dot==-1 || fname.indexOf("txt", dot)!=-1) {
			type=DocType.TEXTDOC;
		}
		IndexDocument	cmd=new IndexDocument();
		cmd.setDocUrl(d.getAbsolutePath());
		cmd.setSubscriptionKey(subKey);

		// Looks up the bare file name in the current folder's encoding map, defaulting to UTF-8.
		String presetEncoding = getEncoding(fname);
		// When streaming, the file is decoded with its preset encoding into a Java string, so the
		// charset is then given as utf-8; otherwise the command carries only the path as URL and
		// the preset charset.
		if (isStreamContents()) {
			try {
				cmd.setDocContents(FileUtils.readFileString(d, presetEncoding));
				cmd.setCharSet("utf-8");
			} catch (IOException e) {
                // Wrapping the read failure ends the whole run through its catch block, not just
                // this file.
                throw new RoutingTestException(e); 
			}
		} else {
			cmd.setCharSet(presetEncoding);
		}
		cmd.setDocsetPath("/Documents");

		cmd.setWebsiteUrl(cmd.getDocUrl());
		cmd.setDocType(type);
		cmd.setDocTitle(fname);

		Options	opts=new Options();
		opts.setLanguage(Language.valueOf(language));
		opts.setIndexScheme(getIndexScheme());
		opts.setStoreSource(getStoreSource());
		cmd.setOptions(opts);

		// The byte count is the file's size on disk, not the length of the decoded string.
		cmd.setContentBytes(d.length());
		
		routingSystemService.getRoutingIndexService().index(searchEnv, logicalPart, cmd);
	}
	
	/**
	 * Counts regular entries, excluding any named "encoding" in any case, recursing into
	 * subfolders. Zero means no limit; a nonzero limit only stops the loop at this level, and each
	 * subfolder is called with the full limit, so with a limit of 5, 3 files here plus a subfolder
	 * of 4 gives 7. The result is used only in a debug message.
	 */
	private long countFiles(File[] c, int numDocsToIndex, boolean inRecursion) {
		long count = 0;
		if (c != null) {
			for (int j=0; j<c.length && (numDocsToIndex == 0 || count < numDocsToIndex); j++) {
				if (    c[j].isDirectory() || 
						c[j].getName().equalsIgnoreCase("encoding")) {
					
					if (c[j].isDirectory()) {
						if (inRecursion && (!c[j].getName().equals(".") && !c[j].getName().equals(".."))) {
							count += countFiles(c[j].listFiles(), numDocsToIndex, true);
						} 
					} 
				} else {
					count++;
				}
			}
		}
		return count;
	}
	/**
	 * Starts the running progress count at zero for a source's top folder.
	 */
	private long indexFolder(File[] c, int numDocsToIndex, double startTime, SearchEnvironment searchEnv, LogicalPartition logicalPart, String language, String subKey) 
			throws RoutingException
	{
		long count = 0;
		return indexFolder(c, numDocsToIndex, startTime, searchEnv, logicalPart, language, subKey, count);
	}
    /**
     * Returns the number of files indexed in this folder and all its subfolders, while count is
     * the running total used only for progress logging. A subfolder gets the remaining budget, so
     * with a limit of 10 and 4 already indexed it may index 6; a limit of zero is passed on as
     * zero, meaning unlimited.
     */
    private long indexFolder(File[] c, int numDocsToIndex, double startTime, SearchEnvironment searchEnv, LogicalPartition logicalPart, String language, String subKey, long count) 
    		throws RoutingException
	{
		long numIndexed = 0;
		if (c != null) {
			for (int j=0; isKeepIndexing() && j<c.length && (numDocsToIndex == 0 || numIndexed < numDocsToIndex); j++) {
				if (c[j].isDirectory()) {
					if (!c[j].getName().equals(".") && !c[j].getName().equals("..")) {
						// each subfolder may carry its own "encoding" file; the parent map is restored afterwards
						try {
							// A new map replaces the parent's even when the subfolder has no
							// encoding file, so parent entries never apply inside a subfolder.
							File	encf=new File(c[j].getPath()+File.separator+"encoding");
							createNewEncodingMap(encf);							
							numIndexed += indexFolder(c[j].listFiles(), numDocsToIndex == 0 ? 0 : (int) (numDocsToIndex - numIndexed), startTime, searchEnv, logicalPart, language, subKey, count);
							// After a subfolder, the progress count becomes this level's total so
							// far.
							count = numIndexed;
						} finally {
							// The pop runs even when indexing throws, keeping each push in
							// createNewEncodingMap matched.
							restoreEncodingMap();
						}
					}
				} else if (!c[j].getName().equals("encoding")) {
					indexDoc(searchEnv, logicalPart, c[j], language, subKey);
					numIndexed++;
					count++;
					// Logs at every 1000th document; for example 1000 documents after 20 seconds
					// of nanoTime difference divided by 1e9 reports 50 per sec.
					if (count % 1000 == 0 && isLoggingDebug()) {
						logDebug("Indexed "+count+" documents so far, in "+((System.nanoTime()-startTime)/1e9)+" seconds, at "+(count/((System.nanoTime()-startTime)/1e9))+" per sec");
					}
				}
			}
		}
		return numIndexed;
	}

	private void restoreEncodingMap() {
		mEncodingMap = (HashMap) mEncodingStack.pop();
	}
	@Override
	public void run() {
		SearchEnvironment env=null;
		LogicalPartition lp=null;
		ArrayList<IndexingListener> listeners = new ArrayList<IndexingListener>();
		try {
			env=routingSystemService.getSearchEnvironment(searchEnvId);
			lp=routingSystemService.getLogicalPartition(logicalPartitionId);
			
			// The start timestamp is persisted before any indexing so the partition record shows
			// when estimation began.
			lp.setEstimationStartTime(new Timestamp(System.currentTimeMillis()));
			
			routingSystemService.updateLogicalPartition(lp);
			
			RoutingIndexService ris=routingSystemService.getRoutingIndexService();
			// The language load, when given, is sent before any documents.
			if(getLanguageLoad()!=null) {
				ris.index(env, lp, getLanguageLoad());
			}
			Iterator	srcit=sources.iterator();
			while(srcit.hasNext()) {
				Source	s=(Source)srcit.next();
				if (!s.getType().equals("filesystem")) {
					logDebug("Skipping non-filesystem source: "+s.getType());
					continue;
				}
				IndexingListener	l=new IndexingListener();
				
				// The same source path serves as the subscription key on the listener and on every
				// IndexDocument from this source.
				String subKey=s.getPath();
				
				
				l.setSubscriptionKey(subKey);
				listeners.add(l);
				routingSystemService.getRoutingIndexingEventService().addIndexingEventListener(env, lp, l);
				File	f=new File(s.getPath());
				
				File	encf=new File(s.getPath()+File.separator+"encoding");
				// Makes this source folder's encoding file the map consulted for its top-level
				// files.
				createNewEncodingMap(encf);

				File[] filesToIndex=f.listFiles();
				long numFiles = countFiles(filesToIndex, s.getMaxItems(), true);
				if (isLoggingDebug()) {
					logDebug("Preparing to index '"+s.getPath()+"', containing "+numFiles+" files.");
				}
				long startTime=System.nanoTime();
				// A maxItems of zero means every file in the source is indexed.
				long numIndexed=indexFolder(filesToIndex, s.getMaxItems(), startTime, env, lp, s.getLanguage().toString(), subKey);
				if (isLoggingDebug()) {
					logDebug("Indexed "+numIndexed+" documents in "+((System.nanoTime()-startTime)/1e9)+" seconds.");
				}
			}
			
			// The refine config file is read as UTF-8 and sent only after all sources have been
			// indexed.
			if(getRefineConfig()!=null && getRefineConfig().length()>0) {
				RefineConfigLoad rcl = new RefineConfigLoad();
				rcl.setFileContent(FileUtils.readFileString(new File(getRefineConfig()), "utf-8"));
				ris.index(env, lp, rcl);
			}
			
			
			if(getTopicLoadPath()!=null && getTopicLoadPath().length()>0) {
				TopicLoad	tl=new TopicLoad();
				tl.setOptions(new Options());
				tl.setFilePath(getTopicLoadPath());
				ris.index(env, lp, tl);
			}
			// FAQ normalize and compact are always sent, after the optional loads and before
			// estimation.
			FAQNormalize	fn=new FAQNormalize();
			fn.setOptions(new Options());
			ris.index(env, lp, fn);
			
			FAQCompact	cmp=new FAQCompact();
			
			ris.index(env, lp, cmp);
			// The estimate is taken after all commands, then the end timestamp is stored on the
			// partition.
			SaveLogicalPartitionResult slpr = routingSystemService.estimateLogicalPartition(env, lp);
			
			lp.setEstimationEndTime(new Timestamp(System.currentTimeMillis()));
			routingSystemService.updateLogicalPartition(lp);
			
			// if testing, set to override estimated # partitions:
			if (getNumPhysicalPartitions() != 0) {
				// if we recommended it and its not overridden, then set it and let it flow
				// do not override estimate if its not recommended
				if (slpr.getEstimation().isReindexRecommended()) {
					if (isLoggingDebug() && 
						getNumPhysicalPartitions() != slpr.getEstimation().getRecommendedPhysicalPartitionCount()) {
						logDebug("TestThread overriding recommended partition count of "+slpr.getEstimation().getRecommendedPhysicalPartitionCount()+
								" with count of "+getNumPhysicalPartitions());
					}
					// The tester's count replaces the recommendation in the result that is passed
					// on to the finish step.
					slpr.getEstimation().setRecommendedPhysicalPartitionCount(getNumPhysicalPartitions());
				}
			}
					
			// The result returned by the finish step is stored so the caller can inspect it after
			// the thread ends.
			slpr = routingSystemService.finishLogicalPartitionFromEstimate(env, lp, slpr);
			setSaveLogicalPartitionResult(slpr);
			// Listeners are removed only after finishing, so events are still handled during the
			// estimate and finish steps.
			int listSize = listeners.size();
			for (int j=0;j<listSize;j++) {				
				IndexingListener l = listeners.get(j);
				routingSystemService.getRoutingIndexingEventService().removeIndexingEventListener(env, lp, l);
			}
			
			setSuccess(slpr.isSuccess());
		} catch(Exception ex) {
			// Each listener removal is tried on its own so one failure does not leave the others
			// registered; env and lp may still be null if the lookup itself failed.
			logError(ex);
			setSuccess(false);
			for (int j=0;j<listeners.size();j++) {
				try {
					routingSystemService.getRoutingIndexingEventService().removeIndexingEventListener(env, lp, listeners.get(j));
				} catch (Exception e) {
					logError(e);
				}
			}
		}
		
	}
	/**
	 * The inner listener uses the enclosing thread's logging and keep-indexing flag.
	 */
	class IndexingListener implements RoutingIndexingEventListener {
		public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/IndexTestThread.java#2 $$Change: 651448 $";
		private String mSubscriptionKey;

		@Override
		public void setSubscriptionKey(String subscriptionKey) {
			mSubscriptionKey = subscriptionKey;
		}
		@Override
		public String getSubscriptionKey() {
			return mSubscriptionKey;
		}
		@Override
		public void indexingEvent(RoutingIndexingEvent evt) {
			SearchEngineResponse	resp=evt.getResponse();
			if (evt.isBadResponse()) {
				logWarning("IndexTestThread: bad response on: "+evt.getRequest().getItemDescription());
			}
			if (evt.getRequestException() != null)
			{
				logWarning("IndexTestThread: request exception "+evt.getRequestException().getMessage()+" on : "+evt.getRequest().getItemDescription());
			}
			if (evt.getSeriousError() != null)
			{
				logWarning("IndexTestThread: serious error "+evt.getSeriousError().getMessage()+" on : "+evt.getRequest().getItemDescription());
			}
			// The check reads as: a null response, or an error that is fatal; warnings and request
			// exceptions alone do not stop indexing.
			if (resp==null || (resp.getError() != null) && resp.getError().isFatal()) {
				setKeepIndexing(false);
			}
		}
	}

	/**
	 * Maps bare file names to charset names for the folder being indexed; the stack holds the maps
	 * of the enclosing folders.
	 */
	HashMap		mEncodingMap=new HashMap();
	Stack		mEncodingStack=new Stack();
	
	private String getEncoding(String fileName) {
		String encoding = (String)mEncodingMap.get(fileName);
		return encoding != null ? encoding : "UTF-8";
	}

	/**
	 * Pushes the current map before parsing, so restoreEncodingMap can always pop it even when
	 * reading fails. Each line is split at its last '=', so "a=b.txt=ISO-8859-1" maps "a=b.txt" to
	 * "ISO-8859-1"; lines without '=' are ignored, and a read error leaves the entries read so
	 * far.
	 */
	private void createNewEncodingMap(File encodingFile) {
		mEncodingStack.push(mEncodingMap);
		mEncodingMap=new HashMap();
		try {
			if (encodingFile.exists()) {
				BufferedReader in=new BufferedReader(new InputStreamReader(new FileInputStream(encodingFile), "UTF-8"));
				String line=in.readLine();
				if (line != null) {
					do {
						int pos=line.lastIndexOf('=');
						if (pos != -1) {
							mEncodingMap.put(line.substring(0, pos), line.substring(pos+1));
						}
						line=in.readLine();
					} while (line != null);
				}
				in.close();
			}
		} catch (UnsupportedEncodingException e) {
			logError(e);
		} catch (FileNotFoundException e) {
			logError(e);
		} catch (IOException e) {
			logError(e);
		}
	}
	private void logDebug(String string) {
		routingTestService.logDebug(string);
	}
	
	private boolean isLoggingDebug()	{
		return routingTestService.isLoggingDebug();
	}
	
	private void logWarning(String string) {
		routingTestService.logWarning(string);
	}
	
	public SaveLogicalPartitionResult getSaveLogicalPartitionResult() {
		return mSaveLogicalPartitionResult;
	}

	public void setSaveLogicalPartitionResult(SaveLogicalPartitionResult saveLPResult) {
		mSaveLogicalPartitionResult = saveLPResult;
	}

	private void logError(Throwable ex) {
		routingTestService.logError(ex);
	}
	private void logError(String string) {
		routingTestService.logError(string);
		
	}
	
	public String getIndexDeploymentDir() {
		return mIndexDeploymentDir;
	}

	public void setStreamContents(boolean pStreamContents) {
		mStreamContents = pStreamContents;
	}
	
	public boolean isStreamContents() {
		return mStreamContents;
	}



	public void setNumPhysicalPartitions(int pNumPhysicalPartitions) {
		this.mNumPhysicalPartitions = pNumPhysicalPartitions;
	}



	public int getNumPhysicalPartitions() {
		return mNumPhysicalPartitions;
	}
	public OptionsBase.IndexScheme getIndexScheme() {
		return mIndexScheme;
	}
	public void setIndexScheme(OptionsBase.IndexScheme pIndexScheme) {
		mIndexScheme = pIndexScheme;
	}

}
