package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** A VOD column or programme in the factory lists. */
public class VodBean implements Serializable {
    private String id;
    private String name;
    private String indexpic;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIndexpic() {
        return indexpic;
    }
}
