package unnamed;

import androidx.media3.common.util.Assertions;
import androidx.media3.decoder.SimpleDecoder;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.SubtitleDecoder;
import androidx.media3.extractor.text.SubtitleDecoderException;
import androidx.media3.extractor.text.SubtitleInputBuffer;
import androidx.media3.extractor.text.SubtitleOutputBuffer;

import java.nio.ByteBuffer;

public abstract class p72 extends SimpleDecoder<SubtitleInputBuffer, SubtitleOutputBuffer, SubtitleDecoderException> implements SubtitleDecoder {
	public final String o;

	public abstract Subtitle C(byte[] decodeBuffer, int size, boolean reset) throws SubtitleDecoderException;

	public p72(String o) {
		// Two input and two output buffers are preallocated.
		super(new SubtitleInputBuffer[2], new SubtitleOutputBuffer[2]);

		this.o = o;

		this.setInitialInputBufferSize(1024);
	}


	@Override
	public String getName() {
		return o;
	}

	@Override
	public final SubtitleInputBuffer createInputBuffer() {
		return new SubtitleInputBuffer();
	}

	@Override
	public final SubtitleOutputBuffer createOutputBuffer() {
		return new SubtitleOutputBuffer() {
			@Override
			public void release() {
				p72.this.releaseOutputBuffer(this);
			}
		};
	}


	@Override
	public final SubtitleDecoderException createUnexpectedDecodeException(Throwable e) {
		return new SubtitleDecoderException("Unexpected decode error", e);
	}

	/**
	 * Returns the decode error instead of throwing it; null means the frame decoded and the output
	 * buffer was filled.
	 */
	public final SubtitleDecoderException D(SubtitleInputBuffer input, SubtitleOutputBuffer output, boolean reset) {
		try {
			var inputBuffer = (ByteBuffer) Assertions.checkNotNull(input.data);
			var decodedFrame = this.C(
				inputBuffer.array(),
				inputBuffer.limit(),
				reset
			);

			// Copies the input's time and subsample offset across so the output matches the input
			// it came from.
			output.setContent(input.timeUs, decodedFrame, input.subsampleOffsetUs);
			output.shouldBeSkipped = false;

			return null;
		} catch (SubtitleDecoderException e) {
			return e;
		}
	}

	@Override
	public void setPositionUs(long j2) {
		// empty
	}

	@Override
	public SubtitleDecoderException decode(
		SubtitleInputBuffer inputBuffer,
		SubtitleOutputBuffer outputBuffer,
		boolean reset
	) {
		return this.D(inputBuffer, outputBuffer, reset);
	}
}
