/*
 * A SAX error handler that makes every diagnostic fatal: warnings, recoverable errors and fatal
 * errors all throw a SAXException whose text adds the line and column.
 */
package ixvitor.xml;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class IxvitorHandler extends DefaultHandler
	{
		private String getFormatMessage(final SAXParseException pException)
			{
			// For example, the text reads "msg at line: 3 at column: 12".
			return pException.getMessage() + " at line: "
					+ pException.getLineNumber() + " at column: "
					+ pException.getColumnNumber();
			}

		@Override
		public void warning(SAXParseException pException) throws SAXException
			{
			throw new SAXException(getFormatMessage(pException));
			}

		@Override
		public void error(SAXParseException pException) throws SAXException
			{
			throw new SAXException(getFormatMessage(pException));
			}

		@Override
		public void fatalError(SAXParseException pException) throws SAXException
			{
			throw new SAXException(getFormatMessage(pException));
			}
	}
