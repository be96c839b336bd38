/*
 * Queue contract: add packages, send the head, advance after each completes.
 */
package com.pridatra.cute.adview.message;

public interface IPackageHandler {

    void addPackage(Package pkg);

    void sendFirstPackage();

    void sendNextPackage();
}
