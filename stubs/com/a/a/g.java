// Stand-in for the Facebook SDK's request task (obfuscated com.a.a.g): the same task as
// com.social.graph.GraphRequestTask under another name.
package com.a.a;

public class g extends com.social.graph.GraphRequestTask {
}
