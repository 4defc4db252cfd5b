/*
 * Calls ProtoExtensionRegistry.init once, when this parser base class is initialized.
 */
package talnolor;

public abstract class ProtoMessageBase<MessageType extends ProtoMessageLite> implements
        ProtoParser<MessageType>
{

    static {
        ProtoExtensionRegistry.init();
    }

}
