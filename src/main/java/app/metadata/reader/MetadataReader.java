/*
 * Reads metadata by wrapping the stream in a StreamReader and letting MetadataParser fill a fresh
 * Metadata, which it returns.
 */
package app.metadata.reader;

import io.StreamReader;

import metadata.Metadata;

import parser.MetadataParser;

import java.io.InputStream;

public class MetadataReader {

    public static Metadata readMetadata(InputStream is) {
        Metadata metadata = new Metadata();

        StreamReader reader = new StreamReader(is);

        new MetadataParser().extract(reader, metadata);

        return metadata;
    }
}
