/*
 * Holds one note in memory: GET /note returns it and PUT /note replaces it, each method carrying
 * the resource name, display name and default roles that decide who may call it.
 */
package ctu.resource.example;

import ctu.resource.core.annotation.Resource;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;

@Path("/note")
public class NoteResource {
    /**
     * volatile, so a note written on one request thread is seen by reads on other threads.
     */
    private volatile String note = "Hello";

    @GET
    @Resource(name = "note.read", displayName = "Read the note", defaultRoles = {"user", "admin"})
    public String read() {
        return note;
    }

    @PUT
    @Resource(name = "note.write", displayName = "Change the note", defaultRoles = {"admin"})
    public String write(String note) {
        this.note = note;
        return note;
    }
}
