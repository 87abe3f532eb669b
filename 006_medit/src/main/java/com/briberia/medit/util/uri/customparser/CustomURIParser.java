/*
 * Contract for rewriting a parameter list from a URI, failing with InvalidURIException.
 */
package com.briberia.medit.util.uri.customparser;

import java.util.List;

public interface CustomURIParser
{
    public List<String> updateParams( List<String> orgParams, String uri ) throws InvalidURIException;
}
