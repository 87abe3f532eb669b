package com.briberia.monako.data;

/**
 * The TTX is the Teletext Subtitling control. It provides a generic Interface
 * for any teletext or OP42-47-51 specific subtitling capable peripheral.
 */
public interface TTX extends Probing
{};
