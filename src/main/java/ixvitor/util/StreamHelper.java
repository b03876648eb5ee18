/*
 * Static helpers that read a whole stream into a string, keep only the names ending in .dico, and
 * collect namespace prefix-to-URI pairs from XML text by plain string search, not by parsing.
 */
package ixvitor.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StreamHelper
	{
		public static String fileToString(final InputStream pStream) throws IOException
			{
			StringBuilder string = new StringBuilder();

			// The reader uses the platform default charset, reads one char at a time, and is
			// closed, closing the stream with it, after the last char.
			BufferedReader vReader = inputStreamToReader(pStream);
			int caractere = vReader.read();
			while (caractere != -1)
				{
				string.append((char) caractere);
				caractere = vReader.read();
				}
			vReader.close();

			return string.toString();
			}

		private static BufferedReader inputStreamToReader(InputStream pStream)
			{
			return new BufferedReader(new InputStreamReader(pStream));
			}

		public static List<String> selectDicoFile(List<String> liste) {
			List<String> save = new LinkedList<String>();
			Iterator<String> iterator = liste.iterator();
			while (iterator.hasNext()) {
				String element = iterator.next();
				if (element.endsWith(".dico"))
					save.add(element);
			}
		return save;
		}

		public static Map<String, String> findNamespace(String xml) {
			Map<String, String> map = new HashMap<String, String>();
			// The default namespace is stored under the prefix ns. For ' xmlns="urn:a"', the char
			// right after '=' is taken as the delimiter and the URI is urn:a.
			int indexNS = xml.indexOf(" xmlns=");
			if (indexNS != -1) { // Namespace par défaut
				indexNS +=7;
				char apostrophe = xml.charAt(indexNS); // un apostrophe ou un guillemet ou un blanc...
				String prefix = "ns";
				int indexEndUri = xml.indexOf(apostrophe, indexNS+1);
				String uri = xml.substring(indexNS+1, indexEndUri);
				map.put(prefix, uri);
			}


			indexNS = xml.indexOf(" xmlns:");
			// Each ' xmlns:p="u"' adds p mapped to u, with the prefix running from after the colon
			// up to '='. The search resumes one char past the last match, and a later duplicate
			// prefix overwrites the earlier one. Only declarations preceded by a single space are
			// found.
			while (indexNS != -1) {
				int indexEqual = xml.indexOf("=", indexNS);
				if (indexEqual != -1) {
				char apostrophe = xml.charAt(indexEqual+1); // un apostrophe ou un guillemet ou un blanc...
				String prefix = xml.substring(indexNS+7, indexEqual);
				int indexEndUri = xml.indexOf(apostrophe, indexEqual+2);
				String uri = xml.substring(indexEqual+2, indexEndUri);
				map.put(prefix, uri);
				indexNS = xml.indexOf(" xmlns:", indexNS+1);
				} else
					indexNS = -1;
			}
			return map;
		}



	}
