/*
 * Contract for sending one queued package to the server.
 */
package com.pridatra.cute.adview.message;

public interface IRequestHandler {

    void sendPackage(Package pkg);
}
