// Stand-in for the Easemob chat SDK: the image content of a chat message (only text is routed here).
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {
}
