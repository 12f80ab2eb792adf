/* Stand-in (stubs/) for the Process Engine client API, written from the calls of intent.operations. */
package filenet.vw.api;

public class VWException extends Exception {
}
