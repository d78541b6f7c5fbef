package app.api;

/**
 * Retrofit service of the share agent host (ShareApi.agentService). No call is made through it.
 */
public interface AgentShareApi {
}
