/*
 * Callback taking a communication id, a result object and an error code.
 */
package cz.obmerio.miia.network;

public interface InterfaceNetwork {
    void taskCompleted(int comm, Object response, int errorResult);
}
