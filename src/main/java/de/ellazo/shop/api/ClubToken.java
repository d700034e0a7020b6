/*
 * Holds an alias and secret pair and turns it into request credentials. The current time in
 * milliseconds serves as the sequence, and the MD5 of "sequence;alias;secret", written as 32
 * lowercase hex digits, is sent as the hash with the alias. Instances can also round-trip through
 * JSON with Gson.
 */
package de.ellazo.shop.api;

import app.log.AppLogger;

import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.apache.commons.codec.binary.Hex;

public class ClubToken {

    private  final  String  _secret;
    private  final  String  _alias;

    public ClubToken ( String alias , String secret ) {
        this._alias  = alias;
        this._secret = secret;
    }

    public static ClubToken createFromJson( String json ) {
        Gson mapper = new Gson();
        // Gson fills the private fields by their field names, so the JSON must use the keys _alias
        // and _secret, the same keys toJson writes.
        ClubToken token = mapper.fromJson(json, ClubToken.class);
        return token;
    }

    public String createHash( byte[] byteData ) {
        String hash = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] output = md.digest(byteData);
            hash = new String(Hex.encodeHex( output ));
        } catch (NoSuchAlgorithmException e) {
            AppLogger.error("hash", e);
        }
        // The result is null when MD5 is unavailable.
        return hash;
    }

    private String sequence() {
        long timestamp = System.currentTimeMillis();
        // Locale.US keeps the digits ASCII whatever the device locale.
        String sequence = String.format(Locale.US, "%d",timestamp);
        return sequence;
    }

    private String alias() {
        return _alias;
    }

    private String secret() {
        return _secret;
    }

    public String hash( String sequence ) {
        String hashContent = String.format("%s;%s;%s",sequence,this.alias(),this.secret());
        // the secret is left out of the log
        AppLogger.info(String.format("hash content: %s;%s;***",sequence,this.alias()));
        // getBytes() with no argument encodes with the platform default charset.
        byte[] utf8 = hashContent.getBytes();
        String hash = createHash(utf8);
        return hash;
    }

    @Override
    public String toString() {
        String sequence = this.sequence();
        String token = String.format("ClubToken:[ %s;%s;%s ] hash:[%s]", sequence, this.alias(), this.secret(), this.hash(sequence));
        return token;
    }

    public String toJson() {
        Gson mapper = new Gson();
        String json =mapper.toJson( this );
        return json;
    }

    public String jsonRequest() {
        String sequence = this.sequence();
        // A single sequence value is both hashed and sent, so the request carries exactly the
        // value the hash covers; it is written unquoted, as a JSON number.
        String json = String.format("{\"request\": {\"credentials\": {\"sequence\": %s,\"hash\": \"%s\",\"alias\": \"%s\"}}}", sequence, this.hash(sequence), this.alias());
        AppLogger.info(String.format("jsonRequest \r\n %s \r\n", json));
        return  json;
    }
}
