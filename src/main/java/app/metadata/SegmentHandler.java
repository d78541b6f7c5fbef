/*
 * Base for handlers that receive segments during scanning. Each instance creates its extraction
 * handler and registers it with the shared Metadata. Each parse call returns the handler to use
 * for the segments that follow.
 */
package app.metadata;

import core.Metadata;

import extraction.ExtractionHandler;
import extraction.ParseContext;

import java.io.IOException;

import segment.SegmentHeader;

/*
    当读取元数据遇到分段时触发的类。
    SegmentHandler#parseSegment和SegmentHandler#parseSegmentData用于处理分段数据。
 */
public abstract class SegmentHandler<T extends ExtractionHandler> {
    public T handler;
    public Metadata metadata;

    /**
     * createHandler runs inside this constructor before subclass fields are initialised, so
     * implementations must not rely on their own instance fields.
     */
    public SegmentHandler(Metadata metadata){
        this.metadata = metadata;
        handler = createHandler();
        metadata.add(handler);
    }

    public void reportError(String message) {
        handler.addError(message);
    }

    public SegmentHandler<?> parseSegment(SegmentHeader header, ParseContext parseContext) throws IOException {
        // No payload is read for nested segments, so data is passed as null.
        return parseSegmentData(header, null, parseContext);
    }

    public abstract T createHandler();

    public abstract SegmentHandler<?> parseSegmentData(SegmentHeader header, byte[] data, ParseContext parseContext) throws IOException;

    public abstract boolean needsPayload(SegmentHeader header);

    public abstract boolean isNested(SegmentHeader header);
}
