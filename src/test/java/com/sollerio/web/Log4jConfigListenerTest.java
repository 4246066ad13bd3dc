/*
 * Starts Log4jConfigListener against a mock servlet context rooted in a temporary webapp folder.
 * It then checks that logging goes to the file named in that webapp's log4j.properties.
 */
package com.sollerio.web;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.servlet.ServletContextEvent;

import org.apache.log4j.Logger;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

public class Log4jConfigListenerTest {

	@Test
	public void configuresLog4jFromContextParameter() throws Exception {
		File webapp = Files.createTempDirectory("webapp").toFile();
		new File(webapp, "WEB-INF").mkdir();
		File log = new File(webapp, "app.log");
		FileWriter w = new FileWriter(new File(webapp, "WEB-INF/log4j.properties"));
		w.write("log4j.rootLogger=INFO, F\nlog4j.appender.F=org.apache.log4j.FileAppender\n"
				+ "log4j.appender.F.File=" + log.getPath() + "\nlog4j.appender.F.layout=org.apache.log4j.PatternLayout\n"
				+ "log4j.appender.F.layout.ConversionPattern=%p %m%n\n");
		// Closing flushes the properties before the listener reads them.
		w.close();
		// The file: base path with a file-system resource loader lets /WEB-INF/... resolve to the
		// real temporary files.
		MockServletContext context = new MockServletContext("file:" + webapp.getPath(), new FileSystemResourceLoader());
		context.addInitParameter("log4jConfigLocation", "/WEB-INF/log4j.properties");
		new Log4jConfigListener().contextInitialized(new ServletContextEvent(context));
		Logger.getLogger("app").info("context started");
		// The layout %p %m%n writes level then message, hence INFO context started.
		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text, text.contains("INFO context started"));
	}
}
