package com.briberia.rcp2;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*
 * This class is responsible for sending Commands to the Kaleido.
 */
class SessionSendingThread implements Runnable {
    private static Logger log = Logger.getLogger(SessionThread.class);
    private BufferedOutputStream out;
    private LinkedBlockingQueue<CommandToSend> sendingQueue;
    private CommandToSend cmd;
    
    SessionSendingThread(Socket socket, LinkedBlockingQueue<CommandToSend> q) throws IOException {
        log.info("Creating Session Sending Thread");
        this.out = new BufferedOutputStream(socket.getOutputStream());
        this.sendingQueue = q;
    }
    
    /**
     * Runs until interrupted and writes commands one at a time in queue order. An IOException on
     * one command is logged and the loop moves on to the next, so a broken socket logs one error
     * per queued command.
     */
    @Override
    public void run() {
        log.debug("SessionSendingThread started!");
        while (true) {
            try {
                // Nota Bene: blocking operation
                cmd = sendingQueue.take();
                sendCommand(cmd);
            } catch (InterruptedException ex) {
                log.warn("The sending thread has been interrupted.  Normal when we are disconnecting from the Kaleido.");
                break;
            } catch (IOException e) {
                log.log(Level.ERROR, "IOException in SessionSendingThread.", e);
            }
        }
    }

    /*
     * This method sends commands to the Kaleido.
     * 
     * @param cmd
     *              This is an object of CommandToSend that 
     *              contains the byte[] of the packet data
     * @throws IOException
     *             The exception will be thrown if the a problem occurs in writing
     *             bytes onto the TCP Socket.
     * 
     * 
     */
    
    private void sendCommand(CommandToSend cmd) throws IOException {
        log.debug("Sending command packet over the Socket with data: " + Arrays.toString(cmd.getPacketToSend()));
        // Writes only packetToSendSize() bytes from the start of the packet array. flush() sends
        // each command at once instead of holding it in the buffer.
        out.write(cmd.getPacketToSend(), 0, cmd.packetToSendSize());
        out.flush();
    }
}
