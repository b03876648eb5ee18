package ixvitor.xml;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPathHelper
	{

		/**
		 * Shared by every caller in the process, and applied by every evaluation.
		 */
		private static NamespaceContext ns = null;


		public static void setNamespaceContext(NamespaceContext pNamespace)
			{
			ns = pNamespace;
			}

		private XPathHelper()
			{
			}

		/**
		 * Un XPath avec le NamespaceContext partagé, s'il est défini.
		 */
		private static XPath newXPath()
			{
			XPath vXPath = XPathFactory.newInstance().newXPath();
			// With no context set, prefixed names in the expression cannot be bound.
			if (null != ns) {
				vXPath.setNamespaceContext(ns);
				}
			return vXPath;
			}

		/**
		 * Evaluation d'une expression <b>XPath</b> avec comme résultat un entier.
		 * @param pDoc le doc à parcourir
		 * @param pExpression l'expression <b>XPath</b>.
		 * @return le résultat sous forme d'entier.
		 * @throws IxvitorException en cas d'erreur.
		 */
		public static int evalInt(final Document pDoc, final String pExpression) throws IxvitorException
			{
			try
				{
				XPath vXPath = newXPath();
				XPathExpression vExpr = vXPath.compile(pExpression);
				// A non-numeric result gives NaN, and intValue turns it into 0. Fractions are
				// truncated toward zero: 2.9 gives 2 and -2.9 gives -2.
				Double xobject = (Double) vExpr.evaluate(pDoc, XPathConstants.NUMBER);
				return xobject.intValue();
				}
			catch (XPathExpressionException e)
				{
				throw new IxvitorException(e);
				}
			}

		/**
		 * Evaluation d'une expression XPath en liste de noeuds
		 */
		public static NodeList evalList(final Document pDoc, final String pExpression)
				throws IxvitorException
			{
			try
				{
				XPath vXPath = newXPath();
				XPathExpression vExpr = vXPath.compile(pExpression);
				return (NodeList) vExpr.evaluate(pDoc, XPathConstants.NODESET);
				}
			catch (XPathExpressionException e)
				{
				throw new IxvitorException(e);
				}
			}

		/**
		 * Récupération d'un noeud au travers d'une requête XPath
		 * @return le noeud
		 * @throws IxvitorException en cas d'erreur
		 */
		public static Node eval(final Document document, final String expression) throws IxvitorException
			{
			try
				{
				XPath vXPath = newXPath();
				XPathExpression vExpr = vXPath.compile(expression);
				// When nothing matches, the NODE evaluation yields null.
				return (Node) vExpr.evaluate(document, XPathConstants.NODE);
				}
			catch (XPathExpressionException e)
				{
				throw new IxvitorException(e);
				}

			}

	}
