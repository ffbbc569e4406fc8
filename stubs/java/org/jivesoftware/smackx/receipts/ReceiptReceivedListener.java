// Stand-in for the receipts listener of later Smack versions (XEP-0184), which Smack 3.2.1 lacks.
package org.jivesoftware.smackx.receipts;

public interface ReceiptReceivedListener {
    void onReceiptReceived(String fromJid, String toJid, String receiptId);
}
