package com.briberia.common.ethcomm;

import com.briberia.icontrol.tools.MTQueue;

import org.apache.log4j.Logger;

/**
 * Protocol for frames whose bytes need no presentation: each block the frame sends is logged as
 * it came (hex), and nothing is sent to the frame.
 */
public class RawEthConnectionProtocol implements EthConnectionManager.EthConnectionProtocol, Runnable {

    private static final Logger log = Logger.getLogger(RawEthConnectionProtocol.class);

    private String token;
    private MTQueue frameToProtocol;
    private volatile boolean running;

    public void init(String token, MTQueue frameToProtocol, MTQueue protocolToFrame,
            EthConnectionManager.EthLayerControl frameData) {
        this.token = token;
        this.frameToProtocol = frameToProtocol;
        running = true;
        // Each connection gets its own reading thread, named after its token.
        new Thread(this, "RawEthConnectionProtocol " + token).start();
    }

    public void cleanUp() {
        // The thread ends once its current wait for a block returns and it sees the flag.
        running = false;
    }

    public void run() {
        while (running) {
            try {
                Object block = frameToProtocol.get(1000);
                // Anything other than a byte array is skipped.
                if (block instanceof byte[]) {
                    log.info(token + " received " + toHex((byte[]) block));
                }
            } catch (InterruptedException ex) {
                // An interrupt ends the thread even while running is still true.
                return;
            }
        }
    }

    /**
     * Example: {0x0A, (byte) 0xFF} gives "0a ff", lower case with two digits per byte; the mask
     * keeps the sign of negative bytes out.
     */
    private static String toHex(byte[] data) {
        StringBuffer sb = new StringBuffer(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            sb.append(Character.forDigit((data[i] >> 4) & 0xF, 16));
            sb.append(Character.forDigit(data[i] & 0xF, 16));
            sb.append(' ');
        }
        return sb.toString().trim();
    }
}
