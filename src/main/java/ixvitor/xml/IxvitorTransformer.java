package ixvitor.xml;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class IxvitorTransformer
	{
		private static final String YES = "yes";
		private static final String UTF8 = "utf-8";
		private static final String XML = "xml";

		private IxvitorTransformer()
			{
			}

		/**
		 * Récupération du document sous forme de chaine.
		 *
		 * @param pDoc
		 *            le document
		 * @throws IxvitorException
		 *             en cas d'erreur
		 */
		public static String exportToString(final Document pDoc) throws IxvitorException
			{
			String vReturn = null;

			// A null document is rejected with an exception rather than returning null.
			if (pDoc == null)
				{
				throw new IxvitorException(
						"XmlTransformer.xmlToString(final Document document) -> Pas de document à transformer");
				}
			StringWriter writer = new StringWriter();
			OutputFormat format = new OutputFormat(pDoc);
			format.setIndenting(true);
			// The internal serializer indents by 4 spaces. The JAXP transformer used by
			// exportToFile has no indent width set.
			format.setIndent(4);
			XMLSerializer serializer = new XMLSerializer(writer, format);
			try
				{
				serializer.serialize(pDoc);
				vReturn = writer.toString();
				}
			catch (IOException e)
				{
				// On a write failure the error is only printed, and null is returned.
				System.out.println(e);
				}

			return vReturn;
			}

		/**
		 * Ecriture du document dans un fichier.
		 * @param pDoc le document
		 * @param pFile fichier de sortie
		 * @throws IxvitorException en cas d'erreur
		 */
		public static void exportToFile(final Document pDoc, final File pFile) throws IxvitorException
			{
			// Both arguments are required, and either being null raises IxvitorException.
			if ((pDoc != null) && (pFile != null))
				{
				final DOMSource domSource = new DOMSource(pDoc);
				final Result result = new StreamResult(pFile.getAbsolutePath());
				try
					{
					final Transformer transformer = getTransformer(pDoc);
					transformer.transform(domSource, result);
					}
				catch (TransformerException e)
					{
					throw new IxvitorException(e);
					}
				}
			else
				throw new IxvitorException("Pas de document à transformer");
			}

		/**
		 * Permet la récupération d'un transformeur.
		 * @param pDoc le document
		 * @return le transformer
		 * @throws TransformerException en cas d'erreur
		 */
		private static Transformer getTransformer(final Document pDoc) throws TransformerException
			{
			final TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, YES);
			transformer.setOutputProperty(OutputKeys.ENCODING, UTF8);
			transformer.setOutputProperty(OutputKeys.METHOD, XML);
			// The source DOCTYPE is copied so the written file keeps its DTD reference; an id the
			// DOCTYPE doesn't give is left unset.
			if (null != pDoc.getDoctype())
				{
				if (null != pDoc.getDoctype().getPublicId())
					transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, pDoc.getDoctype().getPublicId());
				if (null != pDoc.getDoctype().getSystemId())
					transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, pDoc.getDoctype().getSystemId());
				}
			return transformer;
			}


		static public String transform(Document pXml, Document pXsl) throws TransformerException
			{
			String vReturn;
			try
				{
				final Transformer transformer = TransformerFactory.newInstance().newTransformer(new DOMSource(pXsl));
				transformer.setOutputProperty(OutputKeys.INDENT, YES);
				transformer.setOutputProperty(OutputKeys.ENCODING, UTF8);
				transformer.setOutputProperty(OutputKeys.METHOD, XML);

				StringWriter writer = new StringWriter();
				// The result is built as a DOM and then serialized, so indentation comes from the
				// 4-space serializer settings.
				DOMResult result = new DOMResult();
				transformer.transform(new DOMSource(pXml), result);
				Document docResult = (Document) result.getNode();

				OutputFormat format = new OutputFormat(docResult);
				format.setIndenting(true);
				format.setIndent(4);
				format.setMethod(XML);
				format.setEncoding(UTF8);

				XMLSerializer serializer = new XMLSerializer(writer, format);
				serializer.serialize(docResult);
				vReturn = writer.toString();
				}
			catch (Exception e)
				{
				// On any failure the exception is passed on to the caller.
				System.out.println(e.getMessage());
				throw new TransformerException(e.getMessage(), e);
				}
			return vReturn;
			}

	}
