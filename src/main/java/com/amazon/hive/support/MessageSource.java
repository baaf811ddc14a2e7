package com.amazon.hive.support;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The message texts of the components: each component id is registered with the base name of its
 * resource bundle (a .properties file) and its component name.
 */
public class MessageSource
{
    private final Map<Integer, String[]> m_components = new HashMap<Integer, String[]>();

    private String m_vendorName = "";

    /**
     * Registers the bundle of a component.
     *
     * @param resourceBaseName
     *            Base name of the bundle, e.g. "com.amazon.hive.dsi.messages".
     * @param componentId
     *            The component id that errors and warnings carry.
     * @param componentName
     *            The name shown in the texts of the component.
     */
    public synchronized void registerMessages(String resourceBaseName, int componentId, String componentName)
    {
        m_components.put(componentId, new String[] { resourceBaseName, componentName });
    }

    /**
     * @param vendorName
     *            The name that leads every text.
     */
    public synchronized void setVendorName(String vendorName)
    {
        m_vendorName = vendorName;
    }

    /**
     * Loads a text, as "[vendor][component] text" with the parameters put in place of {0}, {1}...
     *
     * @param componentId
     *            The component id.
     * @param messageKey
     *            The key in the component's bundle.
     * @param params
     *            The parameters; may be null.
     * @return The text, or null if the component or the key is not known.
     */
    public synchronized String loadMessage(int componentId, String messageKey, String[] params)
    {
        String[] component = m_components.get(componentId);
        if (null == component)
        {
            return null;
        }
        try
        {
            String pattern = ResourceBundle.getBundle(component[0]).getString(messageKey);
            return "[" + m_vendorName + "][" + component[1] + "] "
                + MessageFormat.format(pattern, (Object[]) params);
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }
}
