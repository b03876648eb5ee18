/*
 * A checked exception that the xml package uses to wrap parser, XPath and transformer failures, or
 * to carry its own messages.
 */
package ixvitor.xml;

public class IxvitorException extends Exception
	{
		private static final long serialVersionUID = -7487262487019423939L;

		public IxvitorException(final Exception pException)
			{
			super(pException);
			}

		public IxvitorException(final String pMessage, final Throwable pCause)
			{
			super(pMessage, pCause);
			}

		public IxvitorException(final String pMessage)
			{
			super(pMessage);
			}
	}
