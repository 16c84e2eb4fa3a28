package unnamed;

import java.nio.ByteBuffer;

public abstract class p72 extends n72 implements oc2 {
	public final String o;

	public abstract nc2 C(byte[] decodeBuffer, int size, boolean reset) throws pc2;

	public p72(String o) {
		// Two input and two output buffers are preallocated.
		super(new tc2[2], new uc2[2]);

		this.o = o;

		this.x(1024);
	}


	@Override
	public final tc2 j() {
		return new tc2();
	}

	@Override
	public final uc2 k() {
		return new uc2() {
			@Override
			public void v() {
				p72.this.u(this);
			}
		};
	}


	@Override
	public final pc2 l(Throwable e) {
		return new pc2("Unexpected decode error", e);
	}

	/**
	 * Returns the decode error instead of throwing it; null means the frame decoded and the output
	 * buffer was filled.
	 */
	public final pc2 D(tc2 input, uc2 output, boolean reset) {
		try {
			var inputBuffer = (ByteBuffer) o7.e(input.q);
			var decodedFrame = this.C(
				inputBuffer.array(),
				inputBuffer.limit(),
				reset
			);

			// Copies the input's s and w fields across so the output matches the input it came
			// from.
			output.w(input.s, decodedFrame, input.w);
			output.q = false;

			return null;
		} catch (pc2 e) {
			return e;
		}
	}

	@Override
	public void e(long j2) {
		// empty
	}

	@Override
	public yx m(
		zx inputBuffer,
		ay outputBuffer,
		boolean reset
	) {
		return this.D((tc2) inputBuffer, (uc2) outputBuffer, reset);
	}
}
