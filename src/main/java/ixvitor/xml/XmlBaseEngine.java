package ixvitor.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Wraps one DOM document parsed from a stream and offers XPath queries and export on it.
 */
public class XmlBaseEngine
	{

		/** le document courant. */
		private Document data = null;

		private boolean namespaceaware = true;


		/**
		 * Forces every instance through the stream constructor, so data always comes from a parse.
		 */
		private XmlBaseEngine()
			{
			}

		public XmlBaseEngine(final InputStream stream, final boolean validate, boolean namespaceaware) throws IxvitorException
			{
			// Must run before loadStream, because getDocumentBuilder reads this flag.
			setNamespaceaware(namespaceaware);

			data = this.loadStream(stream, validate);
			}

		/**
		 * Définition d'une valeur pour un noeud dont on connait l'xpath.
		 * @param pXpath l'xpath en chaine
		 * @param pValue la nouvelle valeur
		 * @throws IxvitorException en cas d'erreur
		 */
		public void setValue(String pXpath, final String pValue) throws IxvitorException
			{
			// Precondition: the expression must match a node, since evaluateXPathSingle yields
			// null otherwise.
			Node n = this.evaluateXPathSingle(pXpath);
			n.setNodeValue(pValue);
			}

		/**
		 * Chargement d'un stream.
		 * @param pStream
		 * @param pValidate flag de vaalidation
		 */
		public Document loadStream(final InputStream pStream, final boolean pValidate)	throws IxvitorException
			{
			final Document doc;
			DocumentBuilder vBuilder;

			try
				{
				vBuilder = getDocumentBuilder(pValidate);
				// IxvitorHandler turns even warnings into SAXException, so any parser diagnostic
				// aborts the parse.
				vBuilder.setErrorHandler(new IxvitorHandler());
				// External entities are served by IxvitorFinder rather than by fetching the given
				// system ids.
				vBuilder.setEntityResolver(new IxvitorFinder());

				doc = vBuilder.parse(pStream);
				}
			catch (ParserConfigurationException e)
				{
				// A failed load clears the current document. A successful one only returns it, and
				// assignment is left to the caller.
				data = null;
				throw new IxvitorException(e);
				}
			catch (IOException e)
				{
				data = null;
				throw new IxvitorException(e);
				}
			catch (SAXException e)
				{
				data = null;
				throw new IxvitorException(e);
				}
			finally
				{
				try
					{
					// Runs on both success and failure, so the caller's stream is always closed. A
					// close error is only printed.
					pStream.close();
					}
				catch (IOException e)
					{
					System.out.println("stream.close() " + e.getMessage());
					}
				}
			return doc;
			}

		protected DocumentBuilder getDocumentBuilder(final boolean pValidate) throws ParserConfigurationException
			{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Validation needs a DOCTYPE. IxvitorFinder supplies ixvitor.dtd, and any other DTD is
			// replaced by an empty stub.
			factory.setValidating(pValidate);
			factory.setNamespaceAware(namespaceaware);
			return factory.newDocumentBuilder();
			}

		/**
		 * Evaluation d'un <b>XPath</b> avec liste de retour.
		 * @param pExpression l'expression <b>XPath</b>.
		 * @return la liste des noeuds.
		 * @throws IxvitorException en cas d'erreur.
		 */
		public List<String> evaluateXPath(final String pExpression)	throws IxvitorException
			{
			String texte;
			final NodeList nodelist = XPathHelper.evalList(data, pExpression);
			final List<String> expressions = new ArrayList<String>();
			for (int index = 0; index < nodelist.getLength(); index++)
				{
				final Node node = nodelist.item(index);
				texte = node.getTextContent().trim().replaceAll("  ", "");
				texte = texte.replaceAll("\n", "").replaceAll("\t", "");
				// The value is the node's text, trimmed. An attribute id="7" gives
				// "[name=id, value=7, type=2]".
				expressions.add("[name="+ node.getNodeName()+ ", value="+ texte+
						", type=" + node.getNodeType() + "]");
				}
			return expressions;
			}

		/**
		 * Evaluation d'un <b>XPath</b> avec liste de retour. <b>Attention: la
		 * liste contient uniquement les valeurs des noeuds.</b>
		 * @param pExpression l'expression <b>XPath</b>.
		 * @return la liste des noeuds.
		 * @throws IxvitorException en cas d'erreur.
		 */
		public List<String> evaluateXPathList(final String pExpression)
		throws IxvitorException
			{
			String texte;
			final NodeList nodelist = XPathHelper.evalList(data, pExpression);
			final List<String> expressions = new ArrayList<String>();
			for (int index = 0; index < nodelist.getLength(); index++)
				{
				final Node node = nodelist.item(index);
				texte = node.getTextContent().trim().replaceAll("  ", "");
				texte = texte.replaceAll("\n", "").replaceAll("\t", "");
				// Adds the trimmed text, so element nodes contribute their text content too.
				expressions.add(texte);
				}
			return expressions;
			}

		/**
		 * Evaluation d'un <b>XPath</b> avec un seul noeud en retour.
		 * @param pExpression l'expression <b>XPath</b>.
		 * @return le noeud trouvé.
		 * @throws IxvitorException en cas d'erreur.
		 */
		public Node evaluateXPathSingle(final String pExpression) throws IxvitorException
			{
			return XPathHelper.eval(data, pExpression);
}

		/**
		 * Récupérer le document en cours.
		 * @return Document.
		 */
		public Document getDocument()
			{
			// Returns the live document, so changes made through it affect later queries and
			// exports.
			return data;
			}

		public String exportToString() throws IxvitorException
			{
			return IxvitorTransformer.exportToString(data);
			}

		public void exportToFile(File pFile) throws IxvitorException
			{
			IxvitorTransformer.exportToFile(data, pFile);
			}

		public void setNamespaceaware(boolean pNamespaceaware)
			{
			// Affects only later loadStream calls, not the document already held.
			namespaceaware = pNamespaceaware;
			}
	}
