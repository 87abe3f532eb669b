package com.briberia.commons.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.junit.Test;

public class Log4jManagerTest
{
    @Test
    public void changesLevelsAtRuntimeAndSavesThemBesideTheLog4jConfiguration() throws Exception
    {
        // The loggers exist beforehand so the wildcard below has loggers to match.
        Logger.getLogger("test.dyn.a.b");
        Logger.getLogger("test.dyn.a.c");
        Logger.getLogger("test.other");
        Log4jManager manager = Log4jManager.getInstance();

        // "test.dyn.a.*" covers test.dyn.a.b and test.dyn.a.c but not test.other.
        manager.setDynamicLoggerLevel("test.dyn.a.*", "DEBUG");
        assertEquals("DEBUG", manager.getLoggerLevel("test.dyn.a.c"));
        // a logger without a level of its own reports its ancestor's (log4j.properties: root WARN)
        assertEquals("WARN", manager.getLoggerLevel("test.other"));

        // The saved file is log4j.properties on the test classpath with ".dyn" appended; the
        // resource must be a file, not inside a jar.
        File saved = new File(new File(getClass().getClassLoader().getResource("log4j.properties").toURI()).getPath() + ".dyn");
        try
        {
            manager.saveDynamicLoggerLevel();
            String content = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
            assertTrue(content, content.contains("test.dyn.a.b=DEBUG\n"));
            assertTrue(content, content.contains("test.dyn.a.c=DEBUG\n"));
        }
        finally
        {
            // Deleted so a later run does not start from saved levels.
            saved.delete();
        }

        try
        {
            // A pattern that matches no existing logger is rejected with IllegalArgumentException.
            manager.setLoggerLevel("no.such.*", "INFO");
            fail("a level was set on no logger");
        }
        catch (IllegalArgumentException expected)
        {
        }
    }
}
