// Stand-in for the Baidu geocoding service, which cannot be reached here: it has no address
// data, so every lookup answers "not found" (a reverse lookup still carries the point asked about).
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
