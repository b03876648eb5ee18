/*
 * A namespace context for XPath prefix resolution, backed by the given prefix-to-URI map, which it
 * holds by reference. An unknown prefix gives whatever Map.get returns, null for a missing key.
 */
package ixvitor.xml;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

public class NSCxtImpl implements NamespaceContext	{

    Map<String, String> names;

   	public NSCxtImpl(Map<String, String> namespaces)	{
   		names = namespaces;
   	}

    @Override
    public String getNamespaceURI(final String prefix) {
    	return names.get(prefix);
    }
    @Override
    public String getPrefix(final String namespaceURI) {
        // This is a linear scan. When several prefixes map to one URI, the one returned depends on
        // the map's iteration order, and an unknown URI yields null.
        Iterator<Map.Entry<String, String>> iter = names.entrySet().iterator();
        Map.Entry<String, String> entry = null;
        while (iter.hasNext())
        {
        	entry = iter.next();
        	if (entry.getValue().equals(namespaceURI))
        		{
        		return entry.getKey();
        		}
        }
		return null;
    }
    @Override
    public Iterator<String> getPrefixes(final String namespaceURI) {
		return null;
    }
}
