/*
 * Value object for one bucket returned by the backend; getYear returns the name field unchanged.
 */
package de.ellazo.shop.api.task;

import de.ellazo.shop.constants.BaseUrl;

public class Bucket {

    private String uuid;
    private String name;
    private String serviceId;

    public Bucket(String uuid, String name, String serviceId) {
        this.uuid = uuid;
        this.name = name;
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        // Lines in this text are split by CRLF.
        return String.format("Bucket:\r\n uuid:%s \r\nname:%s \r\nserviceId %s", uuid, name, serviceId);
    }

    public String getName() {
        return name;
    }

    public String getYear() {
        return name;
    }

    public String getImage() {
        // With uuid "abc" this yields the images base URL followed by "/cover_abc.png".
        return String.format("%s/cover_%s.png", BaseUrl.images(), this.uuid);
    }
}
