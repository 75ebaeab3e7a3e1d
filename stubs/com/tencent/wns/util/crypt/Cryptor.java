// Stand-in for the WNS SDK's cipher base class (com.tencent.wns.util.crypt.Cryptor): the members its subclasses use.
package com.tencent.wns.util.crypt;

/**
 * Base of the packet ciphers: holds the key that subclasses encrypt and decrypt with. The id byte
 * names the cipher to a peer on the wire; in process nothing reads it.
 */
public abstract class Cryptor {
    protected byte[] key;

    protected Cryptor(byte type, byte[] key) {
        this.key = key;
    }

    public byte[] getKey() {
        return key;
    }
}
