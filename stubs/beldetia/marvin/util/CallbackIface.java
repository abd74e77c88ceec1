package beldetia.marvin.util;

/**
 * Stand-in for the host editor's callback interface: the editor drives its modules through it.
 */
public interface CallbackIface {

    Object callback(String event, Object data);

}
