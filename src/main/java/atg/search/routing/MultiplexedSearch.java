/*
 * Sends one search request to the partitions chosen by an arbiter and returns the responses
 * collected from the segments of the dispatched request. search gets a SearchEngineArbiter from
 * SearchEngineArbiterService. multiPartitionSearch then uses createHTTPRequestString to wrap the
 * request XML in a SOAP envelope inside a raw HTTP POST, encodes it as UTF-8 and hands it to the
 * dispatcher. search then walks the segments of the returned Request, decodes each raw response
 * and has the SearchEngineService turn it into a SearchEngineResponse. A dispatcher and a
 * RoutingSystemService must both be set before search is called.
 */
package atg.search.routing;

import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.dispatch.PartitionRequest;
import atg.search.routing.dispatch.Request;
import atg.search.routing.dispatch.RequestDispatcher;
import atg.search.routing.dispatch.SearchEngineArbiter;
import atg.search.routing.dispatch.SearchOverloadException;
import atg.search.routing.utils.ListUtils;
import atg.search.routing.utils.XMLUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of a Multiplexed search, where a single request is dispatched to the partitions
 * and one response is collected per partition.
 */
public class MultiplexedSearch extends SearchStrategyAlgorithm
{
	public static String CLASS_VERSION =
			"$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/MultiplexedSearch.java#2 $$Change: 651448 $";

	/**
	 * Separates header lines; two in a row give the blank line that ends the header block.
	 */
	public static final String LINE_END = "\n";

	/**
	 * Backs both getDispatcher/setDispatcher and getRequestDispatcher/setRequestDispatcher, so
	 * either setter replaces the dispatcher that multiPartitionSearch uses.
	 */
	private RequestDispatcher mDispatcher;
	
	/**
	 * Supplies the environment lookup and the SearchEngineService; search dereferences it without
	 * a null check.
	 */
	private RoutingSystemService routingSystemService;

	/**
	 * The escaped request XML goes between this and ENVELOPE_END, as the text of the request
	 * element.
	 */
	private static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body e:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"><n0:RequestXML xmlns:n0=\"http://atg.com/SearchEngine/SoapService\"><request i:type=\"d:string\">";
	private static final String ENVELOPE_END = "</request></n0:RequestXML></e:Body></e:Envelope>";

	// request header constants
	private static final String POST_AEXML_SERVICE_HTTP_1_1 = "POST /AEXmlService/ HTTP/1.1";
	/**
	 * Followed by the envelope's UTF-8 byte count, not its character count.
	 */
	private static final String CONTENT_LENGTH = "Content-Length: ";
	private static final String CONTENT_TYPE_TEXT_XML_CHARSET_UTF_8 = "Content-Type: text/xml; charset=utf-8";
	private static final String SOAPACTION = "SOAPAction: \"\"";

	private static final String USER_AGENT_JAVA_1_5_9_11 = "UserAgent: Java/1.5.9_11";
	private static final String SEARCH_ENVIRONMENT_HOST = "SearchEnvironmentHost: \"\"";
	private static final String ACCEPT_TEXT_HTML_IMAGE_GIF_IMAGE_JPEG_Q_2_Q_2 = "Accept: text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2";

	/**
	 * Status-line prefix; a decoded response that starts with it is marked overloaded.
	 */
	public static final String HTTP_503 = "HTTP/1.1 503";

	/** default constructor */
	public MultiplexedSearch()
	{

	}

	/** constructor */
	public MultiplexedSearch(final RoutingSystemService pRoutingSystemService, final RequestDispatcher pRequestDispatcher)
	{
		this.routingSystemService = pRoutingSystemService;

		this.mDispatcher = pRequestDispatcher;
	}

	public RoutingSystemService getRoutingSystemService()
	{
		return this.routingSystemService;
	}

	public void setRoutingSystemService(final RoutingSystemService pRoutingSystemService)
	{
		this.routingSystemService = pRoutingSystemService;
	}

	/**
	 * @return the request dispatcher
	 */
	public RequestDispatcher getDispatcher()
	{
		return this.mDispatcher;
	}

	/**
	 * @param pDispatcher the request dispatcher
	 */
	public void setDispatcher(final RequestDispatcher pDispatcher)
	{
		this.mDispatcher = pDispatcher;
	}

	/**
	 * Returns a single overloaded response if arbitration fails with SearchOverloadException;
	 * otherwise one response for each segment, in segment order.
	 */
	@Override
	public List search(final String pEnvName, final List<PhysicalPartition> pPartitions, final PreparedRequest pRequest,
			final SearchEngineArbiterService.ArbiterType pArbiterType) throws RoutingSearchException
	{
		// Taken before arbitration, so every processRequest call measures elapsed time from the
		// start of the whole search.
		final long startTime = System.nanoTime();
		final List xmlResponses = new ArrayList();	

		SearchEngineArbiter arbiter = null;

		try
		{
			arbiter = SearchEngineArbiterService.getArbiter(pArbiterType, this.getRoutingSystemService(), this.getRoutingSystemService().getSearchEnvironmentByName(pEnvName), pPartitions);
		}
		catch (final SearchOverloadException e)
		{
			// all search engines are overloaded
			final atg.search.routing.command.SearchEngineResponse overloadResponse = new atg.search.routing.command.SearchEngineResponse();
			overloadResponse.setOverloaded(true);
			// No request is built or dispatched here; the caller gets a one-element list whose
			// overloaded flag is set.
			return ListUtils.makeList(overloadResponse);
		}

		// Throws RoutingSearchException if no dispatcher is configured.
		final Request req = this.multiPartitionSearch(pRequest.getRequest(), arbiter);		
		for (final PartitionRequest partition:req.getSegments())
		{		
			// Errors and timeouts are only logged; the segment still goes through processRequest
			// below, so the caller receives a response for it.
			if (partition.getError() != null || partition.isTimedout())
			{
				this.getLogging().logError("Multiplexed search: error in partition: " + partition);
			}
			String decodedResponse;
			try
			{
				// UTF-8 matches the encoding of the outgoing request, and every Java platform must
				// support it, so the fallback should not run in practice.
				decodedResponse = new String(partition.getResponseArray(), "UTF-8");
			}
			catch (final UnsupportedEncodingException e)
			{
				this.getLogging().logError("Multiplexed search: Unable to decode response using UTF-8, trying default charset", e);
				decodedResponse = new String(partition.getResponseArray());
			}
			final SearchEngine engine = partition.getLastAnswerServer();
			final SearchEngineService ses = this.routingSystemService.getSearchEngineService();
			final SoapResponse sr = new SoapResponse();
			
			// The timeout flag comes from the whole Request, so every segment's SoapResponse gets
			// the same value.
			sr.setTimedOut(req.isTimedout());
			sr.setResponse(decodedResponse);
			// Overload is detected from the raw status line, e.g. text starting "HTTP/1.1 503
			// Service Unavailable" sets the flag.
			sr.setOverloaded(decodedResponse!=null?decodedResponse.startsWith(HTTP_503):false);
	
			// The new PreparedRequest copies the caller's ids, timing and flags but takes the
			// segment's original request text, which is also passed as the fourth argument only
			// when the segment has an error and is an empty string otherwise.
			final SearchEngineResponse resp =ses.processRequest(0, engine,
					  new PreparedRequest(pRequest.getEnvId(), partition.getRequest().getOriginalRequest(),
						  pRequest.getRequestIdentifier(),pRequest.getRequestTime(),pRequest.isLoggingThisRequest(),pRequest.isGeneratingXml(),pRequest.isDecodeOnly()),
							  (partition.getError() != null) ? partition.getRequest().getOriginalRequest() : "",sr,															startTime);
			xmlResponses.add(resp);
		}
		
		return xmlResponses;
	}


	/***
	 * Build the HTTP request string wrapping the request XML in a SOAP envelope
	 * 
	 * @param pRequestXML - the request XML
	 * @return the HTTP request with headers and the SOAP envelope
	 */
	protected String createHTTPRequestString(final String pRequestXML)
	{
		// encode XML string
		final StringBuilder request = new StringBuilder();
		request.append(ENVELOPE_START);		
		// Escaping keeps the request XML as character data, so its markup cannot close or break
		// the envelope.
		request.append(XMLUtils.encodeXML(pRequestXML.toCharArray()));
		request.append(ENVELOPE_END);

		final String req = request.toString();
		// form the HTTPRequestString
		final StringBuilder buffer = new StringBuilder();
		buffer.append(POST_AEXML_SERVICE_HTTP_1_1);
		buffer.append(MultiplexedSearch.LINE_END);

		buffer.append(CONTENT_LENGTH);
		// A byte count is needed because non-ASCII characters take several UTF-8 bytes, e.g. "é"
		// is one char but two bytes, so req.length() would fall short.
		buffer.append(Integer.toString(req.getBytes(Charset.forName("UTF-8")).length));
		buffer.append(MultiplexedSearch.LINE_END);

		buffer.append(CONTENT_TYPE_TEXT_XML_CHARSET_UTF_8);
		buffer.append(MultiplexedSearch.LINE_END);

		buffer.append(SOAPACTION);
		buffer.append(MultiplexedSearch.LINE_END);

		buffer.append(USER_AGENT_JAVA_1_5_9_11);
		buffer.append(MultiplexedSearch.LINE_END);

		buffer.append(SEARCH_ENVIRONMENT_HOST);
		buffer.append(MultiplexedSearch.LINE_END);

		buffer.append(ACCEPT_TEXT_HTML_IMAGE_GIF_IMAGE_JPEG_Q_2_Q_2);
		buffer.append(MultiplexedSearch.LINE_END);
		// The second LINE_END makes the empty line that separates the headers from the body.
		buffer.append(MultiplexedSearch.LINE_END);

		buffer.append(req);
		buffer.append(MultiplexedSearch.LINE_END);

		final String str = buffer.toString();

		if (this.getLogging().isLoggingDebug())
		{
			this.getLogging().logDebug("HTTP request: " + str);
		}
		return str;
	}

	/** 
	 * Call the dispatcher to perform a search on all partitions
	 * @param pRequestXML XML query to perform.
	 * @param pArbiter arbiter that selects the search engines
	 * @return A Request object indicating the result of the search.
	 * @throws RoutingSearchException
	 */
	protected Request multiPartitionSearch(final String pRequestXML, final SearchEngineArbiter pArbiter) throws RoutingSearchException
	{
		// create HTTP request string
		String originalRequest = pRequestXML;
		// A null request is treated as empty, so toCharArray in createHTTPRequestString does not
		// fail and an empty envelope is still sent.
		if (originalRequest == null)
		{
			originalRequest = "";
		}
		final String httpRequestString = this.createHTTPRequestString(originalRequest);

		if (this.getLogging().isLoggingDebug())
		{
			this.getLogging().logDebug("executing multiPartitionSearch");
		}

		// execute multiPartitionSearch with payload as utf-8 encoded byte array
		Request request;
		try
		{
			// Payload bytes use the same UTF-8 encoding as the Content-Length count.
			request = new Request(httpRequestString.getBytes("UTF-8"));
		}
		catch (final UnsupportedEncodingException e)
		{
			throw new RoutingSearchException(e);
		}
		// Keeps the unwrapped XML so search can read it back from each segment's request when
		// building that segment's PreparedRequest.
		request.setOriginalRequest(originalRequest);
		// Time to live equals the configured timeout, and the segment retry interval is twice
		// that, e.g. 5000 ms gives 10000 ms.
		request.setTimeToLive(this.getRequestTimeoutMs());
		request.setSegmentRetryInterval(2 * this.getRequestTimeoutMs());

		// The arbiter picks the search engines the dispatcher sends the request to.
		request.setArbiter(pArbiter);

		if (this.getRequestDispatcher() != null)
		{
			this.getRequestDispatcher().dispatch(request);
		}
		else
		{
			throw new RoutingSearchException("No RequestDispatcher");
		}

		return request;

	}

	/**
	 * Sets the Dispatcher to setup
	 * 
	 * @param pDispatcher Dispatcher
	 */
	public void setRequestDispatcher(final RequestDispatcher pDispatcher)
	{
		// Writes the same field as setDispatcher.
		this.mDispatcher = pDispatcher;
	}

	/**
	 * @return RequestDispatcher
	 */
	public RequestDispatcher getRequestDispatcher()
	{
		return this.mDispatcher;
	}
}
