package com.sollerio.web;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.PropertyConfigurator;

/**
 * Configures log4j from the properties file named by the servlet context
 * parameter <code>log4jConfigLocation</code> in <code>web.xml</code>.
 */
public class Log4jConfigListener implements ServletContextListener {

	/**
	 * Resolves the configured location to a real path and loads the log4j
	 * properties from it.
	 */
	@Override
	public void contextInitialized(ServletContextEvent event) {
		// The init parameter is a context-relative path, e.g. "/WEB-INF/log4j.properties", turned
		// into a file system path.
		String log4j = event.getServletContext().getRealPath(
				event.getServletContext().getInitParameter("log4jConfigLocation"));
		System.out.println("信息: load log4j properties [" 
				+ log4j + "]");
		PropertyConfigurator.configure(log4j);
	}


	/**
	 * Nothing is released on shutdown.
	 */
	@Override
	public void contextDestroyed(ServletContextEvent arg0) {
		
	}

}
