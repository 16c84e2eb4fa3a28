package unnamed;

public final class BufferedChunkReader extends BufferedDecoder {

    public final ChunkParser parser;

    public BufferedChunkReader(String mimeType, ChunkParser parser) {
        super(mimeType);
        this.parser = parser;
    }

    @Override
    public ParsedChunk read(byte[] data, int length, boolean finished) {
        // When finished is set, the parser is reset before this last chunk is parsed. Parsing
        // always starts at offset 0.
        if (finished) {
            parser.reset();
        }
        return parser.parse(data, 0, length);
    }
}
