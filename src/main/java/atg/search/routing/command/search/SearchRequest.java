package atg.search.routing.command.search;

import atg.repository.RepositoryException;
import atg.search.routing.MergeException;
import atg.search.routing.SearchTargetNames;
import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.RoutingCommandException;
import atg.search.routing.command.SearchEngineCommandResponse;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.inspect.IndexView;
import atg.search.routing.command.inspect.Overview;
import atg.search.routing.utils.Language;
import atg.search.routing.utils.SearchMessageNode;
import atg.search.routing.utils.SearchMessageParser;
import atg.search.routing.utils.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the search and inspect requests. It holds the fields the
 * routing uses to route, cache, log and merge a search, writes the fields the
 * engine reads (see stubs/searchengine/PROTOCOL.md), reads the engine's answer
 * and merges the answers of several partitions.
 */
public abstract class SearchRequest extends SearchEngineRequest {

  /** The number of suggestions a merged typeahead answer keeps */
  private static final int MAX_SUGGESTIONS = 10;

  private SearchTargetNames mSearchTargetNames = new SearchTargetNames();
  private DynamicTargetSpecifier mDynamicTargetSpecifier;
  private DocumentSetConstraint mDocumentSetConstraint;
  private ParserOptions mParserOptions;
  private String mInput;
  private String mRequestIdentifier;
  private long mRequestTime;
  private int mPage;
  private int mPageSize = 10;
  private boolean mFastPaging;
  private String mMergeSettings;
  private String mRequestChainToken;
  private boolean mMultiPartitionSearch;
  private boolean mDebug;
  private boolean mCacheable = true;
  private boolean mDecodeOnly;
  private boolean mGeneratingXml;
  private boolean mKeepingResponseData;
  private boolean mKeepingXml;
  private boolean mLocalMergeEnabled;
  private boolean mLoggingThisRequest;
  private boolean mMultiSearchSession;
  private boolean mPagingRequest;
  private boolean mSaveRequest;
  private boolean mFiringSearchEvents;

  /**
   * @return the request's id: 0 for a query, 1 for a browse
   */
  public abstract int getRequestId();

  /**
   * @return a new, empty response of this request's kind
   */
  protected abstract SearchResponse createResponse();

  /**
   * @return the name of the payload root the engine answers with
   */
  protected String getResponseTag() {
    return "results";
  }

  //-------------------------------------
  // XML

  /**
   * Write the fields every search request sends; subclasses add their own after these.
   */
  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    if (mRequestIdentifier != null && mRequestIdentifier.length() > 0) {
      appendOptionalElem(pBuf, "id", mRequestIdentifier);
    }
    if (mRequestTime != 0) {
      appendOptionalElem(pBuf, "time", Long.valueOf(mRequestTime));
    }
    // The environment lets a recorded request be sent again (the test service's Run Requests).
    appendOptionalElem(pBuf, "environment", mSearchTargetNames.getSearchEnvironmentName());
    appendFlag(pBuf, "multiPartition", mMultiPartitionSearch);
    appendFlag(pBuf, "debug", mDebug);
    if (mParserOptions != null) {
      appendOptionalElem(pBuf, "language", mParserOptions.getLanguage());
    }
    if (this instanceof PagedRequest) {
      appendOptionalElem(pBuf, "page", Integer.valueOf(mPage));
      appendOptionalElem(pBuf, "pageSize", Integer.valueOf(mPageSize));
    }
    appendOptionalElem(pBuf, "input", mInput);
    if (mDocumentSetConstraint != null) {
      pBuf.append("<docSetConstraint>").append(mDocumentSetConstraint.toXML())
          .append("</docSetConstraint>");
    }
  }

  /**
   * Read the fields written by {@link #getBodyXML}; subclasses add their own.
   *
   * @param pRoot the request's root element
   */
  protected void readXml(SearchMessageNode pRoot) {
    mRequestIdentifier = pRoot.getStringElementVal("id");
    Long time = pRoot.getLongElementVal("time");
    mRequestTime = time == null ? 0 : time.longValue();
    String environment = pRoot.getStringElementVal("environment");
    if (environment != null) {
      setSearchEnvironmentName(environment);
    }
    mMultiPartitionSearch = pRoot.getChild("multiPartition") != null;
    mDebug = pRoot.getChild("debug") != null;
    String language = pRoot.getStringElementVal("language");
    if (language != null) {
      mParserOptions = new ParserOptions();
      mParserOptions.setLanguage(Language.valueOf(language));
    }
    Integer page = pRoot.getIntegerElementVal("page");
    Integer pageSize = pRoot.getIntegerElementVal("pageSize");
    mPage = page == null ? mPage : page.intValue();
    mPageSize = pageSize == null ? mPageSize : pageSize.intValue();
    mInput = pRoot.getStringElementVal("input");
    SearchMessageNode constraint = pRoot.getChild("docSetConstraint");
    if (constraint != null) {
      String xml = constraint.getXML();
      mDocumentSetConstraint = DocumentSetConstraint.valueOf(
        xml.substring(xml.indexOf('>') + 1, xml.lastIndexOf('<')));
    }
  }

  /**
   * Read a request back from its XML.
   *
   * @param pXml the request XML, as {@link #toXML} wrote it
   * @return the request
   * @throws IOException if the XML is no search request
   */
  public static SearchRequest valueOf(String pXml) throws IOException {
    SearchMessageNode root = SearchMessageParser.parseMessage(pXml.toCharArray()).getRoot();
    String name = root == null ? null : root.getName();
    SearchRequest request;
    if ("query".equals(name)) {
      request = new QueryRequest();
    } else if ("browse".equals(name)) {
      request = new BrowseRequest();
    } else if ("treequery".equals(name)) {
      request = new TreeQueryRequest();
    } else if ("typeahead".equals(name)) {
      request = new TypeAheadRequest();
    } else if ("categorize".equals(name)) {
      request = new CategorizeRequest();
    } else if ("similar".equals(name)) {
      request = new SimilarDocsRequest();
    } else if ("structquery".equals(name)) {
      request = new StructuredQueryRequest();
    } else if ("viewdoc".equals(name)) {
      request = new ViewDocumentRequest();
    } else if ("overview".equals(name)) {
      request = new Overview();
    } else if ("indexview".equals(name)) {
      request = new IndexView();
    } else {
      throw new IOException("Not a search request: " + name);
    }
    request.readXml(root);
    return request;
  }

  //-------------------------------------
  // Responses

  /**
   * Read the engine's answer. An answer that is missing, timed out or an error
   * gives a response without results; the error is in its errors.
   */
  @Override
  public SearchEngineCommandResponse processResponse(SearchEngineResponse pResponse)
    throws RoutingCommandException {
    SearchResponse response = createResponse();
    SearchEngineResponse ser = pResponse == null ? new SearchEngineResponse() : pResponse;
    response.setSearchEngineResponse(ser);
    response.setParseTimeMs(ser.getParseTimeMs());
    if (ser.getError() != null) {
      response.addError(ser.getError());
    }
    SearchMessageNode root = getResultRoot(ser);
    if (root != null) {
      if (!getResponseTag().equals(root.getName())) {
        throw new RoutingCommandException("Unexpected engine response to " + getRequestTag() +
                                          ": " + root.getName());
      }
      response.readXml(root);
    }
    return response;
  }

  /**
   * Merge the answers of several partitions into one, by the rules of the merge
   * command in stubs/searchengine/PROTOCOL.md: children pooled, categories and
   * suggestions of the same key combined, ordered, counts summed, and the page
   * cut out.
   *
   * @param pResponses the partitions' responses
   * @return the merged response
   * @throws MergeException if there is nothing to merge
   */
  public SearchResponse merge(List<SearchResponse> pResponses) throws MergeException {
    String rootName = null;
    SearchMessageNode first = null;
    List<MergeItem> items = new ArrayList<MergeItem>();
    Map<String, MergeItem> byKey = new LinkedHashMap<String, MergeItem>();
    long count = 0;
    long groupCount = 0;
    long docCount = 0;
    for (SearchResponse part : pResponses) {
      SearchMessageNode root = SearchMessageParser.parseMessage(part.toString().toCharArray()).getRoot();
      if (root == null || "error".equalsIgnoreCase(root.getName())) {
        continue;
      }
      if (first == null) {
        first = root;
        rootName = root.getName();
      }
      count += root.getLongAttrVal("count");
      groupCount += root.getLongAttrVal("groupCount");
      docCount += root.getLongAttrVal("docCount");
      String childName = getMergedChildName(rootName);
      if (childName == null) {
        continue;
      }
      for (SearchMessageNode child : root.getChildren(childName)) {
        MergeItem item = new MergeItem(child);
        MergeItem same = item.mKey == null ? null : byKey.get(item.mKey);
        if (same != null) {
          same.mCount += item.mCount;
        } else {
          items.add(item);
          if (item.mKey != null) {
            byKey.put(item.mKey, item);
          }
        }
      }
    }
    if (first == null) {
      throw new MergeException("Nothing to merge for " + getRequestTag());
    }

    String xml;
    if ("document".equals(rootName)) {
      xml = first.getXML();
    } else {
      xml = writeMerged(first, items, count, groupCount, docCount);
    }
    SearchResponse merged = createResponse();
    SearchEngineResponse ser = new SearchEngineResponse();
    ser.setActivityType(pResponses.get(0).getSearchEngineResponse() == null ? 0 :
                        pResponses.get(0).getSearchEngineResponse().getActivityType());
    ser.setXmlResponseDecoded(xml);
    merged.setSearchEngineResponse(ser);
    merged.readXml(SearchMessageParser.parseMessage(xml.toCharArray()).getRoot());
    return merged;
  }

  /**
   * @return the name of the children a merge pools under the root, or null
   */
  private static String getMergedChildName(String pRootName) {
    if ("results".equals(pRootName)) {
      return "result";
    } else if ("categories".equals(pRootName)) {
      return "category";
    } else if ("suggestions".equals(pRootName)) {
      return "suggestion";
    } else if ("indexview".equals(pRootName)) {
      return "doc";
    }
    return null;
  }

  /**
   * Order the pooled children, cut the page, and write the merged payload.
   */
  private String writeMerged(SearchMessageNode pFirst, List<MergeItem> pItems,
                             long pCount, long pGroupCount, long pDocCount) {
    String rootName = pFirst.getName();
    Collections.sort(pItems, new Comparator<MergeItem>() {
      public int compare(MergeItem pA, MergeItem pB) {
        return pA.compareTo(pB);
      }
    });
    Integer page = pFirst.getIntegerAttrVal("page");
    Integer pageSize = pFirst.getIntegerAttrVal("pageSize");
    String settings = getMergeSettings();
    if ((settings == null || settings.length() == 0) && (getRequestId() == 0 || getRequestId() == 1)) {
      settings = getResponseNumberSettingsString();
    }
    if (settings != null) {
      for (String setting : settings.split(";")) {
        int eq = setting.indexOf('=');
        String key = eq < 0 ? setting.trim() : setting.substring(0, eq).trim();
        try {
          if ("page".equals(key)) {
            page = Integer.valueOf(setting.substring(eq + 1).trim());
          } else if ("pageSize".equals(key)) {
            pageSize = Integer.valueOf(setting.substring(eq + 1).trim());
          }
        } catch (NumberFormatException e) {
          // a setting that is no number is ignored
        }
      }
    }
    int from = 0;
    int to = pItems.size();
    if ("results".equals(rootName) && pageSize != null && pageSize.intValue() > 0) {
      int p = page == null ? 0 : page.intValue();
      from = Math.min(to, p * pageSize.intValue());
      to = Math.min(to, (p + 1) * pageSize.intValue());
    } else if ("suggestions".equals(rootName)) {
      to = Math.min(to, MAX_SUGGESTIONS);
    }

    StringBuilder buf = new StringBuilder();
    buf.append('<').append(rootName);
    if ("categories".equals(rootName) || "suggestions".equals(rootName)) {
      appendAttr(buf, "count", String.valueOf(pItems.size()));
    } else if (pFirst.getAttribute("count") != null) {
      appendAttr(buf, "count", String.valueOf(pCount));
    }
    if (pFirst.getAttribute("groupCount") != null) {
      appendAttr(buf, "groupCount", String.valueOf(pGroupCount));
    }
    if (pFirst.getAttribute("docCount") != null) {
      appendAttr(buf, "docCount", String.valueOf(pDocCount));
    }
    if ("results".equals(rootName)) {
      if (page != null) {
        appendAttr(buf, "page", page.toString());
      }
      if (pageSize != null) {
        appendAttr(buf, "pageSize", pageSize.toString());
      }
    }
    buf.append('>');
    for (int i = from; i < to; i++) {
      pItems.get(i).write(buf, i - from + 1);
    }
    return buf.append("</").append(rootName).append('>').toString();
  }

  private static void appendAttr(StringBuilder pBuf, String pName, String pValue) {
    if (pValue != null) {
      pBuf.append(' ').append(pName).append("=\"").append(XMLUtils.encodeXML(pValue)).append('"');
    }
  }

  /**
   * One child pooled by a merge, with what orders and combines it.
   */
  private static class MergeItem {
    SearchMessageNode mNode;
    String mKey;
    long mCount;

    MergeItem(SearchMessageNode pNode) {
      mNode = pNode;
      mCount = pNode.getLongAttrVal("count");
      if ("category".equals(pNode.getName())) {
        mKey = pNode.getAttribute("path");
      } else if ("suggestion".equals(pNode.getName())) {
        mKey = pNode.getAttribute("term");
      }
    }

    int compareTo(MergeItem pOther) {
      String name = mNode.getName();
      int c = 0;
      if ("result".equals(name)) {
        c = Double.compare(pOther.mNode.getDoubleAttrVal("score"), mNode.getDoubleAttrVal("score"));
      } else if ("suggestion".equals(name)) {
        c = pOther.mCount < mCount ? -1 : (pOther.mCount == mCount ? 0 : 1);
      }
      if (c == 0 && mKey != null) {
        c = mKey.compareTo(pOther.mKey);
      }
      if (c == 0) {
        c = String.valueOf(mNode.getAttribute("contentId")).compareTo(
          String.valueOf(pOther.mNode.getAttribute("contentId")));
      }
      if (c == 0) {
        long a = mNode.getLongAttrVal("hdoc");
        long b = pOther.mNode.getLongAttrVal("hdoc");
        c = a < b ? -1 : (a == b ? 0 : 1);
      }
      return c;
    }

    void write(StringBuilder pBuf, int pRank) {
      String name = mNode.getName();
      if ("result".equals(name)) {
        pBuf.append("<result");
        appendAttr(pBuf, "score", mNode.getAttribute("score"));
        appendAttr(pBuf, "answerGroup", String.valueOf(pRank));
        appendAttr(pBuf, "contentId", mNode.getAttribute("contentId"));
        appendAttr(pBuf, "hdoc", mNode.getAttribute("hdoc"));
        pBuf.append('>');
        SearchMessageNode doc = mNode.getChild("document");
        SearchMessageNode text = mNode.getChild("text");
        pBuf.append(doc == null ? "" : doc.getXML()).append(text == null ? "" : text.getXML());
        pBuf.append("</result>");
      } else if (mKey != null) {
        pBuf.append('<').append(name);
        appendAttr(pBuf, "category".equals(name) ? "path" : "term", mKey);
        appendAttr(pBuf, "count", String.valueOf(mCount));
        pBuf.append("/>");
      } else {
        pBuf.append(mNode.getXML());
      }
    }
  }

  //-------------------------------------
  // Properties

  /**
   * Take the environment, logical partitions and document constraint of a
   * dynamic target.
   *
   * @param pTarget the target
   * @throws RepositoryException if the target can't be read
   */
  public void fillDynamicTargets(DynamicTarget pTarget) throws RepositoryException {
    if (pTarget.getSearchEnvironmentName() != null) {
      setSearchEnvironmentName(pTarget.getSearchEnvironmentName());
    }
    if (pTarget.getContentSets() != null) {
      setLogicalPartitionNames(pTarget.getContentSets());
    }
    if (pTarget.getDocumentSetConstraint() != null) {
      mDocumentSetConstraint = pTarget.getDocumentSetConstraint();
    }
  }

  /** @return the targets the request is routed to */
  public SearchTargetNames getSearchTargetNames() {
    return mSearchTargetNames;
  }

  /** @param pSearchEnvironmentName the environment to search */
  public void setSearchEnvironmentName(String pSearchEnvironmentName) {
    mSearchTargetNames.setSearchEnvironmentName(pSearchEnvironmentName);
  }

  /** @param pLogicalPartitionNames the logical partitions to search */
  public void setLogicalPartitionNames(List<String> pLogicalPartitionNames) {
    mSearchTargetNames.getLogicalPartitionNames().clear();
    mSearchTargetNames.getLogicalPartitionNames().addAll(pLogicalPartitionNames);
  }

  /** @return the specifier of dynamic targeting, or null */
  public DynamicTargetSpecifier getDynamicTargetSpecifier() {
    return mDynamicTargetSpecifier;
  }

  /** @param pDynamicTargetSpecifier the specifier of dynamic targeting */
  public void setDynamicTargetSpecifier(DynamicTargetSpecifier pDynamicTargetSpecifier) {
    mDynamicTargetSpecifier = pDynamicTargetSpecifier;
  }

  /** @param pParserOptions how the engine reads the request's text */
  public void setParserOptions(ParserOptions pParserOptions) {
    mParserOptions = pParserOptions;
  }

  /** @return the request's text */
  public String getInput() {
    return mInput;
  }

  /** @param pInput the request's text */
  public void setInput(String pInput) {
    mInput = pInput;
  }

  /** @return the request identifier */
  public String getRequestIdentifier() {
    return mRequestIdentifier;
  }

  /** @param pRequestIdentifier the request identifier */
  public void setRequestIdentifier(String pRequestIdentifier) {
    mRequestIdentifier = pRequestIdentifier;
  }

  /** @return the request time, ms */
  public long getRequestTime() {
    return mRequestTime;
  }

  /** @param pRequestTime the request time, ms */
  public void setRequestTime(long pRequestTime) {
    mRequestTime = pRequestTime;
  }

  /** @param pPage the page asked for, from 0 */
  public void setPage(int pPage) {
    mPage = pPage;
  }

  /** @param pPageSize the number of results a page holds */
  public void setPageSize(int pPageSize) {
    mPageSize = pPageSize;
  }

  /** @return true if a multi-partition search may skip the merge of a single response */
  public boolean getFastPaging() {
    return mFastPaging;
  }

  /** @param pFastPaging true if a multi-partition search may skip the merge of a single response */
  public void setFastPaging(boolean pFastPaging) {
    mFastPaging = pFastPaging;
  }

  /** @return the paging as merge settings, e.g. <code>page=0;pageSize=10</code> */
  public String getResponseNumberSettingsString() {
    return "page=" + mPage + ";pageSize=" + mPageSize;
  }

  /** @return the merge settings, or null to take the paging */
  public String getMergeSettings() {
    return mMergeSettings;
  }

  /** @param pMergeSettings the merge settings */
  public void setMergeSettings(String pMergeSettings) {
    mMergeSettings = pMergeSettings;
  }

  /** @return the token that chains related requests */
  public String getRequestChainToken() {
    return mRequestChainToken;
  }

  /** @param pRequestChainToken the token that chains related requests */
  public void setRequestChainToken(String pRequestChainToken) {
    mRequestChainToken = pRequestChainToken;
  }

  /** @return true if several partitions are searched */
  public boolean isMultiPartitionSearch() {
    return mMultiPartitionSearch;
  }

  /** @param pMultiPartitionSearch true if several partitions are searched */
  public void setMultiPartitionSearch(boolean pMultiPartitionSearch) {
    mMultiPartitionSearch = pMultiPartitionSearch;
  }

  /** @param pDebug true to ask the engine for debug output */
  public void setDebug(boolean pDebug) {
    mDebug = pDebug;
  }

  /** @return true if the response may be cached */
  public boolean isCacheable() {
    return mCacheable;
  }

  /** @param pCacheable true if the response may be cached */
  public void setCacheable(boolean pCacheable) {
    mCacheable = pCacheable;
  }

  /** @return true if only the root of the answer is decoded */
  public boolean isDecodeOnly() {
    return mDecodeOnly;
  }

  /** @param pDecodeOnly true if only the root of the answer is decoded */
  public void setDecodeOnly(boolean pDecodeOnly) {
    mDecodeOnly = pDecodeOnly;
  }

  /** @return true if the decoded XML is kept for the caller */
  public boolean isGeneratingXml() {
    return mGeneratingXml;
  }

  /** @param pGeneratingXml true if the decoded XML is kept for the caller */
  public void setGeneratingXml(boolean pGeneratingXml) {
    mGeneratingXml = pGeneratingXml;
  }

  /** @return true if the partitions' responses are kept */
  public boolean isKeepingResponseData() {
    return mKeepingResponseData;
  }

  /** @param pKeepingResponseData true if the partitions' responses are kept */
  public void setKeepingResponseData(boolean pKeepingResponseData) {
    mKeepingResponseData = pKeepingResponseData;
  }

  /** @return true if the raw and decoded XML stay in the response */
  public boolean isKeepingXml() {
    return mKeepingXml;
  }

  /** @param pKeepingXml true if the raw and decoded XML stay in the response */
  public void setKeepingXml(boolean pKeepingXml) {
    mKeepingXml = pKeepingXml;
  }

  /** @return true if the routing merges the partitions' answers itself */
  public boolean isLocalMergeEnabled() {
    return mLocalMergeEnabled;
  }

  /** @param pLocalMergeEnabled true if the routing merges the partitions' answers itself */
  public void setLocalMergeEnabled(boolean pLocalMergeEnabled) {
    mLocalMergeEnabled = pLocalMergeEnabled;
  }

  /** @return true if this request is logged whatever the settings */
  public boolean isLoggingThisRequest() {
    return mLoggingThisRequest;
  }

  /** @param pLoggingThisRequest true if this request is logged whatever the settings */
  public void setLoggingThisRequest(boolean pLoggingThisRequest) {
    mLoggingThisRequest = pLoggingThisRequest;
  }

  /** @return true if the request belongs to a multi-search session */
  public boolean isMultiSearchSession() {
    return mMultiSearchSession;
  }

  /** @param pMultiSearchSession true if the request belongs to a multi-search session */
  public void setMultiSearchSession(boolean pMultiSearchSession) {
    mMultiSearchSession = pMultiSearchSession;
  }

  /** @return true if the request asks for another page of an earlier search */
  public boolean isPagingRequest() {
    return mPagingRequest;
  }

  /** @param pPagingRequest true if the request asks for another page of an earlier search */
  public void setPagingRequest(boolean pPagingRequest) {
    mPagingRequest = pPagingRequest;
  }

  /** @return true if the request is saved for paging */
  public boolean isSaveRequest() {
    return mSaveRequest;
  }

  /** @param pSaveRequest true if the request is saved for paging */
  public void setSaveRequest(boolean pSaveRequest) {
    mSaveRequest = pSaveRequest;
  }

  /** @param pFiringSearchEvents true if the request fires search events */
  public void setFiringSearchEvents(boolean pFiringSearchEvents) {
    mFiringSearchEvents = pFiringSearchEvents;
  }
}
