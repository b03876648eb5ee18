package ixvitor.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class IxvitorFinder implements EntityResolver
	{
		public IxvitorFinder()
			{
			}

		@Override
		public InputSource resolveEntity(String pPublicId, String pSystemId)
				throws IOException
			{
			InputStream vFlux = null;
			// Any system id ending in ixvitor.dtd is read from the root of the classpath.
			if (pSystemId.endsWith("ixvitor.dtd"))
				{
				vFlux = this.getClass().getResourceAsStream("/ixvitor.dtd");
				}
			// Covers every other entity, and also ixvitor.dtd when the resource is absent. The
			// result is a declaration-only stub.
			if (vFlux == null)
				{
				final String vBasicXML = "<?xml version='1.0' encoding='UTF-8'?>";
				vFlux = new ByteArrayInputStream(vBasicXML.getBytes());
				}
			return new InputSource(vFlux);
			}
	}
