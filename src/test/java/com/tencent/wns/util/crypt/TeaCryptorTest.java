/*
 * Checks that TeaCryptor gives data back only when it is decrypted with an equal key, not with a
 * key that differs in its last character.
 */
package com.tencent.wns.util.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class TeaCryptorTest {

    @Test
    public void decryptGivesBackTheDataOnlyWithTheSameKey() {
        // a key shorter than 16 bytes is padded with zeros
        byte[] data = "seventeen bytes!!".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = new TeaCryptor("short key".getBytes(StandardCharsets.UTF_8)).encrypt(data);

        assertArrayEquals(data, new TeaCryptor("short key".getBytes(StandardCharsets.UTF_8)).decrypt(sealed));
        // Arrays.equals is false against null too, so this passes whether a wrong key yields null
        // or other bytes.
        assertFalse(Arrays.equals(data, new TeaCryptor("short kez".getBytes(StandardCharsets.UTF_8)).decrypt(sealed)));
    }
}
