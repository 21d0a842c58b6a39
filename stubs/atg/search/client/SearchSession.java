/*
 * Stand-in for the search platform's client library (atg.search.client), which is not part of
 * this project: a client's session, which carries nothing the routing reads.
 */
package atg.search.client;

/**
 * A session begun by a SearchClient; searches are made within it.
 */
public class SearchSession {
}
