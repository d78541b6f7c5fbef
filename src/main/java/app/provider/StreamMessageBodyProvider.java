package app.provider;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SerializeFilter;

import com.alibaba.fastjson.support.config.FastJsonConfig;

/**
 * Message body reader and writer registered for all media types.
 */

@Consumes("*/*")
@Produces("*/*")
@Provider
public class StreamMessageBodyProvider
        implements MessageBodyReader<Object>, MessageBodyWriter<Object> {

    /**
     * Only InputStream and Reader are listed as readable; the writable list below adds
     * OutputStream, Writer, StreamingOutput and Response.
     */
    public static final Class<?>[] READABLE_TYPES = new Class<?>[]{
            InputStream.class,
            Reader.class
    };

    public static final Class<?>[] WRITABLE_TYPES = new Class<?>[]{
            InputStream.class,
            OutputStream.class,
            Writer.class,
            StreamingOutput.class,
            Response.class
    };

    /**
     * Deprecated fields still hold defaults, so existing callers keep working without setting
     * them.
     */
    @Deprecated
    public Charset charset = Charset.forName("UTF-8");

    @Deprecated
    public SerializerFeature[] handlers = new SerializerFeature[0];

    @Deprecated
    public SerializeFilter[] valueHandlers = new SerializeFilter[0];

    public FastJsonConfig settings = new FastJsonConfig();

    /**
     * Null until assigned, so any code reading types must handle null.
     */
    public Class<?>[] types = null;
}
