package jp.ralravex.smaad.util.i.model;

/**
 * timestamp stays 0 until a value is assigned.
 */
public abstract class Record {

    /**
     * Timestamp of this record.
     */
    public long timestamp = 0;
}
