/*
 * isReadable and isWriteable accept a type unless it matches an entry in the matching exclusion
 * list, and then narrow further to types when that is set. readFrom parses with the charset,
 * parser config, parse process and features held in settings, and passes the generic type so
 * parameterized targets keep their element types. writeTo serializes with settings' charset,
 * serialize config, filters, date format and serializer features. settings is one shared instance,
 * so changes to it apply to every later read and write.
 */
package app.provider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SerializeFilter;

import com.alibaba.fastjson.support.config.FastJsonConfig;

/**
 * Message body reader and writer registered for all media types; it reads and writes bodies as
 * JSON through fastjson, with the settings in {@code settings}.
 */

@Consumes("*/*")
@Produces("*/*")
@Provider
public class StreamMessageBodyProvider
        implements MessageBodyReader<Object>, MessageBodyWriter<Object> {

    /**
     * Bodies of these types are not read as JSON but left to the container's stream providers;
     * the list for writing adds OutputStream, Writer, StreamingOutput and Response.
     */
    public static final Class<?>[] UNREADABLE_TYPES = new Class<?>[]{
            InputStream.class,
            Reader.class
    };

    public static final Class<?>[] UNWRITABLE_TYPES = new Class<?>[]{
            InputStream.class,
            OutputStream.class,
            Writer.class,
            StreamingOutput.class,
            Response.class
    };

    @Deprecated
    public Charset charset = Charset.forName("UTF-8");

    @Deprecated
    public SerializerFeature[] handlers = new SerializerFeature[0];

    @Deprecated
    public SerializeFilter[] valueHandlers = new SerializeFilter[0];

    public FastJsonConfig settings = new FastJsonConfig();

    /**
     * When assigned, only these types (and their subtypes) are read and written; null means all.
     */
    public Class<?>[] types = null;

    /**
     * The exclusion check runs first, so an excluded type is refused even when types would allow
     * it. Example: with types set to {Map.class}, HashMap gives true, String gives false, and
     * FileInputStream gives false because InputStream is excluded.
     */
    public boolean handles(Class<?> type, Class<?>[] streamTypes) {
        for (Class<?> streamType : streamTypes) {
            if (streamType.isAssignableFrom(type)) return false;
        }
        // With no types configured, every type not excluded is handled.
        if (types == null) return true;
        for (Class<?> handled : types) {
            if (handled.isAssignableFrom(type)) return true;
        }
        return false;
    }

    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return handles(type, UNREADABLE_TYPES);
    }

    @Override
    public Object readFrom(Class<Object> type, Type genericType, Annotation[] annotations, MediaType mediaType,
                           MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException {
        // Features from settings are added on top of JSON.DEFAULT_PARSER_FEATURE rather than
        // replacing it; writeTo does the same with JSON.DEFAULT_GENERATE_FEATURE.
        return JSON.parseObject(entityStream, settings.getCharset(), genericType, settings.getParserConfig(),
                settings.getParseProcess(), JSON.DEFAULT_PARSER_FEATURE, settings.getFeatures());
    }

    @Override
    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return handles(type, UNWRITABLE_TYPES);
    }

    @Override
    public void writeTo(Object object, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
                        MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException {
        JSON.writeJSONString(entityStream, settings.getCharset(), object, settings.getSerializeConfig(),
                settings.getSerializeFilters(), settings.getDateFormat(), JSON.DEFAULT_GENERATE_FEATURE,
                settings.getSerializerFeatures());
    }
}
