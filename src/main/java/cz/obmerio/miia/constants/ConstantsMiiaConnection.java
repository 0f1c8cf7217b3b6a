/*
 * Three connection states, ordered from none to connected to MIIA.
 */
package cz.obmerio.miia.constants;

public interface ConstantsMiiaConnection {

    int NOT_CONNECTED = 0;
    int CONNECTED_TO_WIFI = 1;
    int CONNECTED_TO_MIIA = 2;


}
