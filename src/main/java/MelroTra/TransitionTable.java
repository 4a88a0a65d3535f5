/*
 * Lookup table for a state machine over fourteen symbol indexes. transition maps both the current
 * state and the lookahead through symbolIndex to a row and column of transitions. A lookahead of 8
 * or of any unlisted value always yields 8, and states 8 and unlisted values stay at 8. Example:
 * transition(5, 4) reads row 2, column 3 and returns 4.
 */
package MelroTra;

final class TransitionTable
{
    /**
     * Rows and columns share the index order of symbolIndex. Every entry is itself a listed value,
     * so a result can be fed back in as the next state.
     */
    private static final int transitions[][] = {
        {
            12, -6, 5, 4, -5, 2, 3, 6, 8, 5000, 
            5001, 5002, 5003, 8
        }, {
            -6, -6, 5, 4, -5, 2, 3, 6, 8, 5000, 
            5001, 5002, 5003, 8
        }, {
            5, 5, 5, 4, -5, 2, 3, 6, 8, 5, 
            5001, 5002, 5003, 8
        }, {
            4, 4, 4, 4, -5, 2, 3, 6, 8, 4, 
            4, 5002, 5003, 8
        }, {
            -5, -5, -5, -5, -5, 2, 3, 6, 8, -5, 
            -5, -5, 5003, 8
        }, {
            2, 2, 2, 2, 2, 2, 3, 6, 8, 2, 
            2, 2, 2, 8
        }, {
            3, 3, 3, 3, 3, 3, 3, 6, 8, 3, 
            3, 3, 3, 8
        }, {
            6, 6, 6, 6, 6, 6, 6, 6, 8, 6, 
            6, 6, 6, 8
        }, {
            8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 
            8, 8, 8, 8
        }, {
            5000, 5000, 5, 4, -5, 2, 3, 6, 8, 5000, 
            5001, 5002, 5003, 8
        }, {
            5001, 5001, 5001, 4, -5, 2, 3, 6, 8, 5001, 
            5001, 5002, 5003, 8
        }, {
            5002, 5002, 5002, 5002, -5, 2, 3, 6, 8, 5002, 
            5002, 5002, 5003, 8
        }, {
            5003, 5003, 5003, 5003, 5003, 2, 3, 6, 8, 5003, 
            5003, 5003, 5003, 8
        }, {
            8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 
            8, 8, 8, 8
        }
    };

    public static int transition(int currentState, int lookAhead)
    {
        return transitions[symbolIndex(currentState)][symbolIndex(lookAhead)];
    }

    /**
     * Unlisted values map to index 13 instead of throwing, so no int can index outside the table.
     */
    private static int symbolIndex(int ch)
    {
        switch(ch)
        {
        case 12: // '\f'
            return 0;

        case -6: 
            return 1;

        case 5: // '\005'
            return 2;

        case 4: // '\004'
            return 3;

        case -5: 
            return 4;

        case 2: // '\002'
            return 5;

        case 3: // '\003'
            return 6;

        case 6: // '\006'
            return 7;

        case 8: // '\b'
            return 8;

        case 5000: 
            return 9;

        case 5001: 
            return 10;

        case 5002: 
            return 11;

        case 5003: 
            return 12;
        }
        return 13;
    }
}
