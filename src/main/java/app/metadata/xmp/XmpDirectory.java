/*
 * Holds XMP data for a metadata Directory named "XMP". getXmpMeta lazily creates an empty
 * XMPMetaImpl on first use. setXmpMeta stores the given tree and records the number of its leaf
 * properties under TAG_XMP_VALUE_COUNT.
 */
package app.metadata.xmp;

import com.drew.metadata.Directory;

import com.adobe.internal.xmp.XMPException;
import com.adobe.internal.xmp.XMPMeta;

import com.adobe.internal.xmp.impl.XMPMetaImpl;

import com.adobe.internal.xmp.options.IteratorOptions;

import com.adobe.internal.xmp.properties.XMPPropertyInfo;

import java.util.HashMap;
import java.util.Iterator;

public class XmpDirectory extends Directory {

    public static final int TAG_XMP_VALUE_COUNT = 0xFFFF;

    public static final HashMap<Integer, java.lang.String> TAG_NAMES = new HashMap<>();

    static {
        TAG_NAMES.put(TAG_XMP_VALUE_COUNT, "XMP Value Count");
    }

    public XmpDirectory() {
        setDescriptor(new XmpDescriptor(this));
    }

    @Override
    public String getName() {
        return "XMP";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }

    public XMPMeta xmpMeta;

    public XMPMeta getXmpMeta() {
        if (xmpMeta == null)
            xmpMeta = new XMPMetaImpl();
        return xmpMeta;
    }

    public void setXmpMeta(XMPMeta xmpMeta) {
        this.xmpMeta = xmpMeta;

        // Maintains count of set values.
        try {
            // Only leaf nodes with a non-null path are counted. If iteration throws XMPException,
            // the count tag keeps its previous value while the new tree stays set.
            IteratorOptions options = new IteratorOptions().setJustLeafnodes(true);
            Iterator<?> iter = this.xmpMeta.iterator(options);
            int count = 0;
            while (iter.hasNext()) {
                final XMPPropertyInfo p = (XMPPropertyInfo) iter.next();
                if (p.getPath() != null)
                    count++;
            }
            setInt(TAG_XMP_VALUE_COUNT, count);
        } catch (XMPException e) {
        }
    }
}
