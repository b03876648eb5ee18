/*
 * The thresholds FunctionalLogger checks, from most to least verbose.
 */
package ixvitor.util;

enum Level
	{
		DEBUG,
		INFO,
		ERROR;
	}
