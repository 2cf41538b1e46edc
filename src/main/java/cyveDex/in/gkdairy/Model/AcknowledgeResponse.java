package cyveDex.in.gkdairy.Model;

/**
 * The server's reply to an acknowledgement.
 */
public class AcknowledgeResponse {
    public int status;
    public String message;
}
