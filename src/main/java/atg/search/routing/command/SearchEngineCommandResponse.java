package atg.search.routing.command;

import java.io.Serializable;

/**
 * The base of the processed answers to commands: it keeps the engine's raw
 * response.
 */
public class SearchEngineCommandResponse implements Serializable {

  private SearchEngineResponse mSearchEngineResponse;

  /** @return the engine's response */
  public SearchEngineResponse getSearchEngineResponse() {
    return mSearchEngineResponse;
  }

  /** @param pSearchEngineResponse the engine's response */
  public void setSearchEngineResponse(SearchEngineResponse pSearchEngineResponse) {
    mSearchEngineResponse = pSearchEngineResponse;
  }
}
