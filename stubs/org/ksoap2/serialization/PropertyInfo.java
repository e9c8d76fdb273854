/*
 * Stand-in for ksoap2-android's PropertyInfo (not served by Maven Central), written from this
 * project's callers: one named SOAP parameter with its value and type.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;
    public Object value;
    public Object type;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
