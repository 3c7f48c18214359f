// Stand-in for the Realtime Database value listener interface (stubs/, not the real SDK).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
