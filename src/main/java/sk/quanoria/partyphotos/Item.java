/*
 * Plain record for one photo entry, which the list response deserializes into by field name.
 */
package sk.quanoria.partyphotos;

public class Item {
    public String thumb = "";

    public String filename = "";
    public String uploaded_by = "";
    public String captured = "";

    public String id = "";

    Item(String filename){
        this.filename = filename;
    }
}
