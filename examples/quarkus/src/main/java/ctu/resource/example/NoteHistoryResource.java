package ctu.resource.example;

import ctu.resource.core.annotation.Resource;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;

/**
 * Every method of this class is checked against the resource named on the class.
 */
@Path("/note/history")
@Resource(name = "note.write")
public class NoteHistoryResource {

    @GET
    public String history() {
        return "No earlier notes";
    }
}
