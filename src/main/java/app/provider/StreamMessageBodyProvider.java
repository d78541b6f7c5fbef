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

import s2.Handler;
import s2.ValueHandler;

import u2.Settings;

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
    public Handler[] handlers = new Handler[0];

    @Deprecated
    public ValueHandler[] valueHandlers = new ValueHandler[0];

    public Settings settings = new Settings();

    /**
     * Null until assigned, so any code reading types must handle null.
     */
    public Class<?>[] types = null;
}
