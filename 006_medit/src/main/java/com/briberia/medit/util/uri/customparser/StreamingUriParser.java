/*
 * Replaces the first parameter with a readable label for a streaming URI. When the URI has no
 * fragment, the label is assembled from localized resource strings that describe how the program
 * and the elementary stream are selected. When it has a fragment, the label is the text of the
 * matching system tree leaf node. Every exception is logged and swallowed, so InvalidURIException
 * never reaches the caller.
 */
package com.briberia.medit.util.uri.customparser;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.adapters.streaming.resolver.uri.StreamingUriHelper;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.monako.data.bean.streaming.StreamingUriRelativityConfigBean;

import java.util.List;

import org.apache.log4j.Logger;

public class StreamingUriParser implements CustomURIParser
{
    private static final Logger log = Logger.getLogger(StreamingUriParser.class);

    /**
     * Resource keys looked up in JGraphEditorResources to obtain the localized label texts below.
     */
    private static final String PROGRAM_PREFIX_TAG = "com.briberia.medit.util.uri.customparser.StreamingUriParser.program.prefix";
    private static final String PROGRAM_INDEX_TAG = "com.briberia.medit.util.uri.customparser.StreamingUriParser.program.index";
    private static final String PROGRAM_NUMBER_TAG = "com.briberia.medit.util.uri.customparser.StreamingUriParser.program.number";
    private static final String PROGRAM_PID_TAG = "com.briberia.medit.util.uri.customparser.StreamingUriParser.program.pid";

    private static final String ES_PREFIX_TAG = "com.briberia.medit.util.uri.customparser.StreamingUriParser.es.prefix";
    private static final String ES_INDEX_TAG = "com.briberia.medit.util.uri.customparser.StreamingUriParser.es.index";
    private static final String ES_LANG_TAG = "com.briberia.medit.util.uri.customparser.StreamingUriParser.es.language";
    private static final String ES_PID_TAG = "com.briberia.medit.util.uri.customparser.StreamingUriParser.es.pid";
    private static final String ES_PID_INDEX_TAG = "com.briberia.medit.util.uri.customparser.StreamingUriParser.es.pidOrder";

    /**
     * Resolved once when the class initializes. The prefixes gain a trailing dash, so a label
     * reads like "<program prefix>-<kind>:<value> <stream prefix>-<kind>:<value>".
     */
    private static final String PROGRAM_PREFIX_TEXT = JGraphEditorResources.getString(PROGRAM_PREFIX_TAG) + "-";
    private static final String PROGRAM_INDEX_DISPLAY_TEXT = JGraphEditorResources.getString(PROGRAM_INDEX_TAG);
    private static final String PROGRAM_NUMBER_DISPLAY_TEXT = JGraphEditorResources.getString(PROGRAM_NUMBER_TAG);
    private static final String PROGRAM_PID_DISPLAY_TEXT = JGraphEditorResources.getString(PROGRAM_PID_TAG);

    private static final String ES_PREFIX_TEXT = JGraphEditorResources.getString(ES_PREFIX_TAG) + "-";
    private static final String ES_INDEX_DISPLAY_TEXT = JGraphEditorResources.getString(ES_INDEX_TAG);
    private static final String ES_LANG_DISPLAY_TEXT = JGraphEditorResources.getString(ES_LANG_TAG);
    private static final String ES_PID_DISPLAY_TEXT = JGraphEditorResources.getString(ES_PID_TAG);
    private static final String ES_PID_INDEX_DISPLAY_TEXT = JGraphEditorResources.getString(ES_PID_INDEX_TAG);

    private static final char SEPARATOR = ':';

    public List<String> updateParams( final List<String> params, final String uri ) throws InvalidURIException
    {
        try
        {
            // A non-null fragment sends the URI to the system tree lookup instead of the
            // relativity labels.
            final String extendedMetaDataObjectId = StreamingUriHelper.getFragmentFromUri( uri );

            if( extendedMetaDataObjectId == null )
            {
                final StringBuilder builder = new StringBuilder( );
                final StreamingUriRelativityConfigBean.ProgramRelativity programRelativity = StreamingUriHelper.getProgramRelativity( uri );
                builder.append( PROGRAM_PREFIX_TEXT );

                // A switch on a null enum throws NullPointerException; the catch at the end logs
                // it and leaves the list untouched.
                switch( programRelativity )
                {
                case PROGRAM_INDEX:
                    // Indexes are shown one-based: index 0 in the URI is displayed as 1.
                    builder.append( PROGRAM_INDEX_DISPLAY_TEXT + SEPARATOR + ( StreamingUriHelper.getProgramIndexFromUri( uri ) + 1 ) );
                    break;

                case PROGRAM_NUMBER:
                    builder.append( PROGRAM_NUMBER_DISPLAY_TEXT + SEPARATOR + StreamingUriHelper.getProgramNumberFromUri( uri ) );
                    break;

                case  PMT_PID:
                    builder.append( PROGRAM_PID_DISPLAY_TEXT + SEPARATOR + StreamingUriHelper.getProgramPidFromUri( uri ) );
                    break;

                // An unsupported kind leaves only "<program prefix>-" before the stream part.
                default:
                    log.error( "Un-supported program relativity type provided to the Parser: " + programRelativity );
                    break;
                }

                final StreamingUriRelativityConfigBean.ElementaryStreamRelativity esRelativity = StreamingUriHelper.getElementaryStreamRelativity( uri );
                // The leading space separates the program part from the stream part.
                builder.append( " " + ES_PREFIX_TEXT );

                switch( esRelativity )
                {
                case ES_LANGUAGE:
                    // Language selection also shows the stream index: the fall-through appends the
                    // language, a space, then the one-based index. For example, language eng with
                    // index 0 gives "<lang>:eng <index>:1".
                    builder.append( ES_LANG_DISPLAY_TEXT + SEPARATOR + StreamingUriHelper.getElementaryStreamLanguageFromUri( uri ) + " " );
                    // intentional fall through

                case ES_INDEX:
                    builder.append( ES_INDEX_DISPLAY_TEXT + SEPARATOR + ( StreamingUriHelper.getElementaryStreamIndexFromUri( uri ) + 1 ) );
                    break;

                case ES_PID:
                    builder.append( ES_PID_DISPLAY_TEXT + SEPARATOR + StreamingUriHelper.getElementaryStreamPidFromUri( uri ) );
                    break;

                case ES_PID_INDEX:
                    // The PID order is also shown one-based.
                    builder.append( ES_PID_INDEX_DISPLAY_TEXT + SEPARATOR + ( StreamingUriHelper.getElementaryStreamPidIndexFromUri( uri ) + 1 ) );
                    break;

                default:
                    log.error( "Un-supported elementary stream relativity type provided to the Parser: " + esRelativity );
                    break;
                }

                // Only the first element is replaced. An empty list raises
                // IndexOutOfBoundsException, which the catch logs, so the list stays empty.
                params.set( 0, builder.toString() );

            }
            else
            {
                final SystemNode leafNode = SystemHelper.getLeafNode( uri );

                // With no matching leaf node, the first parameter keeps its previous value.
                if( leafNode != null )
                {
                    params.set( 0, leafNode.getText( ) );
                }
            }
        }
        catch( final Exception ex )
        {
            // Because every Exception is caught here, a failure at any step returns the list as it
            // stood before that step.
            log.error( "Error getting friendly name.", ex );
        }

        return params;
    }
}
