/*
 * Walks a big-endian stream of length-prefixed segments, asking the handler for each header
 * whether to recurse into it, read its payload or skip it. Nested segments are scanned
 * recursively, bounded by the parent's end offset, with the handler that parseSegment returns. An
 * IOException ends only the current level: it is reported to the current handler, and the caller's
 * loop then continues.
 */
package app.metadata;

import extraction.ParseContext;

import java.io.IOException;
import java.io.InputStream;

import reader.PositionalReader;

import segment.SegmentHeader;

/*
    用字节数据填充MetadataHandler的类;
    其中包含递归方法。该类按顺序处理段，将段处理委托等。
 */
public class SegmentScanner {

    public static void scan(InputStream inputStream, SegmentHandler<?> segmentHandler){
        PositionalReader segmentReader = new PositionalReader(inputStream);
        segmentReader.setBigEndian(true);
        ParseContext parseContext = new ParseContext();
        // -1可用于指示分段在流中结束
        scanSegments(segmentReader, -1L, segmentHandler, parseContext);
    }

    public static void scanSegments(PositionalReader segmentReader, long endOfSegmentPosition, SegmentHandler<?> segmentHandler, ParseContext parseContext){
        try{
            while (endOfSegmentPosition == -1L || segmentReader.getPosition() < endOfSegmentPosition){
                SegmentHeader header = new SegmentHeader(segmentReader);
                if(segmentHandler.isNested(header)){
                    // The length counts the 8 header bytes already read. A segment starting at 100
                    // with length 100 leaves the reader at 108 and ends at 200.
                    long nestedEndOfSegmentOffset= segmentReader.getPosition() + header.length - 8L;
                    if (nestedEndOfSegmentOffset < segmentReader.getPosition()
                            || (endOfSegmentPosition != -1L && nestedEndOfSegmentOffset > endOfSegmentPosition)){
                        throw new IOException("Invalid nested segment length: " + header.length);
                    }

                    // Only the nested level uses the returned handler; this level keeps its own
                    // handler afterwards.
                    scanSegments(segmentReader, nestedEndOfSegmentOffset, segmentHandler.parseSegment(header, parseContext), parseContext);
                } else if(segmentHandler.needsPayload(header)){
                    long payloadLength = header.length - 8L;
                    if (payloadLength < 0L || payloadLength > Integer.MAX_VALUE
                            || (endOfSegmentPosition != -1L && segmentReader.getPosition() + payloadLength > endOfSegmentPosition)){
                        throw new IOException("Invalid segment length: " + header.length);
                    }
                    byte[] payload = segmentReader.readBytes((int) payloadLength);
                    // The returned handler replaces the current one for every later sibling
                    // segment at this level.
                    segmentHandler = segmentHandler.parseSegmentData(header, payload, parseContext);
                }else if(header.identifier != null){
                    segmentReader.skip(header.length - 24L);
                }else if (header.length > 1L){
                    // An extended header has consumed 16 bytes, so a length of 1000 skips 984;
                    // otherwise it skips 992.
                    segmentReader.skip(header.extendedLength ? header.length - 2L * 8L : header.length - 8L);
                } else if (header.length == -1L){
                    return;
                }
            }
        }catch (IOException e){
            segmentHandler.reportError(e.getMessage());
        }
    }
}
